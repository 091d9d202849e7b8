/*
 * Request body for creating a micro-lecture work and optionally releasing it: work settings,
 * release targets and times, the ordered resource list, and two file server addresses.
 */
package net.weltato.work.form.microlecture;

import com.we.base.common.param.BaseParam;

import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * 微课作业：新增并（可选）发布
 */
@Data
public class MicroLectureCommonBizForm extends BaseParam {

    /**
     * 作业名称
     */
    private String name;

    private String intro;

    /**
     * 作业类型
     */
    private int type;

    /**
     * type and moduleType are int codes that read 0 when unset.
     */
    private int moduleType;

    /**
     * 发布标识，0:不发布；1:发布
     */
    private int releaseMark;

    /**
     * 创建老师
     */
    private long userId;

    private long termId;

    private long subjectId;

    private String navigationCode;

    /**
     * 发布的班级
     */
    private long[] classId;

    /**
     * 指定的学生，为空时发给班级全部学生
     */
    private List<Long> studentList;

    /**
     * 定时发布时间，为空时立即发布
     */
    private Date releaseTime;

    /**
     * endTime, like releaseTime, is a Date that may be null; no default is set here.
     */
    private Date endTime;

    /**
     * 作业关联的资源
     */
    private List<ResourceBasketParam> resourceList;

    /**
     * 文件服务地址，用于把资源图片地址转为相对路径
     */
    private String fileServerUrl;

    private String fileServerUrlLocal;
}
