/*
 * Extends the release task record with teacher, work, class, deadline, confirmation and score
 * fields for one entry in a student's task list. @Data generates accessors only for the fields
 * declared here; the inherited fields keep the accessors of ReleaseTaskDto.
 */
package net.weltato.work.dto;

import com.we.base.release.dto.ReleaseTaskDto;

import java.util.Date;

import lombok.Data;

/**
 * 学生的作业任务列表项：任务及发布、作业信息
 */
@Data
public class StudentWorkTaskBizDto extends ReleaseTaskDto {

    /**
     * 发布者（老师）、作业、班级
     */
    private long senderId;

    private String teacherName;

    private long objectId;

    private long receiverId;

    private String name;

    private String intro;

    private String subjectName;

    private Date endTime;

    /**
     * 已过截止时间（只能补交）
     */
    private boolean repair;

    /**
     * 学案是否需要确认
     */
    private int confirmState;

    /**
     * 得分
     */
    private double gainScore;

    private String studentName;

    private String studentAvatar;
}
