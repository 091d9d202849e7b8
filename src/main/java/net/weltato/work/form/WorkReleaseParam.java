/*
 * Request body for releasing an existing work to classes, optionally renaming it, attaching files
 * and changing share scope.
 */
package net.weltato.work.form;

import com.we.base.common.param.BaseParam;
import com.we.base.enclosure.param.EnclosureAdd;

import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * 发布作业：提交设置、名称、附件、共享范围及发布的班级
 */
@Data
public class WorkReleaseParam extends BaseParam {

    private long workId;

    /**
     * 为空时沿用作业名称
     */
    private String name;

    /**
     * useTime and submitLimit are ints, so a value the caller leaves unset arrives as 0.
     */
    private int useTime;

    private int submitLimit;

    private Date endTime;

    private Date parseDateTime;

    /**
     * classId, the Date fields and workEnclosure are references and may be null when not supplied.
     */
    private long[] classId;

    private Date releaseTime;

    private List<EnclosureAdd> workEnclosure;

    /**
     * 共享范围，为空时不修改共享
     */
    private Integer[] shareRange;
}
