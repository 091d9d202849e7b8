/*
 * Shared base for add requests: name, intro, type codes, creating teacher, term, subject,
 * navigation code, deadlines and limits; WorkCardBizAddUpdateForm extends it.
 */
package net.weltato.work.form.matching;

import com.we.base.common.param.BaseParam;

import java.util.Date;

import lombok.Data;

/**
 * 添加作业的公共部分：作业及习题设置
 */
@Data
public class WorkCommonBizAddForm extends BaseParam {

    private String name;

    private String intro;

    /**
     * 作业类型
     */
    private int type;

    private int moduleType;

    /**
     * 创建老师
     */
    private long userId;

    private long termId;

    private long subjectId;

    private String navigationCode;

    private Date endTime;

    private Date parseDateTime;

    /**
     * 限时（秒）
     */
    private int useTime;

    /**
     * An int, so an unset limit arrives as 0.
     */
    private int submitLimit;
}
