/*
 * Describes an assignment sheet in detail: the work, its deadline and confirmation setting, the
 * release to a class, courseware paths, and the student task list with its counts. The guardian,
 * student and teacher detail classes all extend this class with their own state fields.
 */
package net.weltato.work.dto;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * 作业单详情：作业、作业单、发布及课件、学生任务
 */
@Data
public class WorkDetailBizDto implements Serializable {

    private long id;

    private String name;

    private String intro;

    private int type;

    private long createrId;

    private int moduleType;

    private int releaseMark;

    /**
     * 作业单截止时间、是否需要确认
     */
    private Date endTime;

    private int confirmState;

    /**
     * 发布：班级、发布时间、发布者姓名
     */
    private long releaseId;

    private long receiverId;

    private Date releaseTime;

    private String userName;

    private Date createTime;

    /**
     * 课件地址
     */
    private List<String> path;

    /**
     * 学生任务及发布、阅读、确认数
     */
    private List<StudentWorkTaskBizDto> releaseTaskDtoList;

    /**
     * The counts are stored as given; nothing here checks them against the size of
     * releaseTaskDtoList.
     */
    private int releaseCount;

    private int readingCount;

    private int confirmedCount;
}
