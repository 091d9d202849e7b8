package net.weltato.work.form.assignment;

import java.util.Date;
import java.util.List;

import lombok.Data;
import net.weltato.work.form.WorkBizForm;

/**
 * 添加（并发布）作业单
 */
@Data
public class AssignmentBizAddForm extends WorkBizForm {

    /**
     * 是否需要学生确认
     */
    private int confirmState;

    /**
     * 课件地址
     */
    private List<String> path;

    /**
     * 发布标识，0:不发布；1:发布
     */
    private int releaseMark;

    /**
     * 发布的班级
     */
    private long[] classId;

    /**
     * 定时发布时间，为空时立即发布
     */
    private Date releaseTime;
}
