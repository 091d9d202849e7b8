/*
 * Extends a release record with work, class, submission, review, study-guide confirmation, exam
 * and sharing fields, forming one row of a teacher's release list. The class only stores values
 * through its generated accessors and computes nothing itself.
 */
package net.weltato.work.dto;

import com.we.base.release.dto.ReleaseDto;

import lombok.Data;

/**
 * 老师的作业发布列表项：发布信息及作业、班级、提交批阅情况
 */
@Data
public class TeacherWorkReleaseBizDto extends ReleaseDto {

    /**
     * 作业名称、简介
     */
    private String name;

    private String intro;

    private String className;

    private String subjectName;

    /**
     * 已过截止时间（只能补交）
     */
    private boolean repair;

    /**
     * 尚未到发布时间
     */
    private boolean releaseClassStatus;

    /**
     * Holds the counts of students released to, students who submitted and students who were
     * reviewed, stored as given with no consistency check between them.
     */
    private int releaseCount;

    private int submitCount;

    private int reviewCount;

    /**
     * 待批阅数
     */
    private int noMarkingCount;

    private String navigationCode;

    /**
     * 是否含主观题
     */
    private int objectiveMark;

    private int reviewStatus;

    /**
     * 学案：是否需要确认、阅读数、确认数
     */
    private int confirmState;

    private int readingCount;

    private int confirmedCount;

    /**
     * 考试中心：考试名称、类型、场景
     */
    private String examName;

    private int examType;

    private int sceneType;

    /**
     * 共享信息
     */
    private boolean shareMark;

    private long shareId;

    /**
     * A boxed Integer array, so individual elements may be null.
     */
    private Integer[] shareRange;
}
