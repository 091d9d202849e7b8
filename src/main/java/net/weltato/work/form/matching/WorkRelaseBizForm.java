/*
 * Serializable release request naming a work, its teacher, target classes or students, and timing;
 * built either empty via the no-arg constructor and setters, or in one call via the
 * eleven-argument constructor.
 */
package net.weltato.work.form.matching;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 发布作业到班级
 */
@Data
@NoArgsConstructor
public class WorkRelaseBizForm implements Serializable {

    /**
     * 发布的老师，不大于 0 时为当前用户
     */
    private long teacherId;

    /**
     * An unset teacherId of 0 is not greater than 0, so such a request falls back to the current
     * user.
     */
    private long[] classId;

    private long workId;

    /**
     * 作业类型
     */
    private int objectType;

    private long termId;

    private long subjectId;

    /**
     * 作业名称
     */
    private String name;

    private int moduleType;

    /**
     * 指定的学生，为空时发给班级全部学生
     */
    private List<Long> studentList;

    /**
     * 定时发布时间，为空时立即发布
     */
    private Date releaseTime;

    private Date endTime;

    /**
     * 作答方式
     */
    private int answerMode;

    public WorkRelaseBizForm(long teacherId, long[] classId, long workId, int objectType, long termId, long subjectId,
            String name, int moduleType, List<Long> studentList, Date releaseTime, Date endTime) {
        this.teacherId = teacherId;
        this.classId = classId;
        this.workId = workId;
        this.objectType = objectType;
        this.termId = termId;
        this.subjectId = subjectId;
        this.name = name;
        this.moduleType = moduleType;
        this.studentList = studentList;
        this.releaseTime = releaseTime;
        this.endTime = endTime;
    }
}
