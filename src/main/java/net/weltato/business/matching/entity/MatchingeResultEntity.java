/*
 * Maps table be_matchinge_result, which holds one student's outcome for one exercise of a released
 * work, with overall totals and objective-only figures side by side. Accuracy and time used are
 * stored as Strings, counts as ints and scores as doubles, so any arithmetic on accuracy or time
 * needs parsing first. Equality also covers the BaseEntity fields.
 */
package net.weltato.business.matching.entity;

import com.we.core.db.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 作业作答结果
 */
@Entity
@Table(name = "be_matchinge_result")
@Data
@EqualsAndHashCode(callSuper = true)
public class MatchingeResultEntity extends BaseEntity {
    @Column
    private long workId;
    @Column
    private long exerciseId;
    @Column
    private long releaseId;
    @Column
    private long classId;
    @Column
    private long termId;
    @Column
    private long subjectId;
    /** 学生 */
    @Column
    private long createrId;
    /** 题数 */
    @Column
    private int questionNumber;
    /** 正确数 */
    @Column
    private int correctNumber;
    /** 正确率 */
    @Column
    private String accuracy;
    /** 得分 */
    @Column
    private double gainScore;
    /** 客观题数 */
    @Column
    private int objectiveQuestionNumber;
    /** 客观题正确率 */
    @Column
    private String objectiveAccuracy;
    /** 客观题得分 */
    @Column
    private double objectiveGainScore;
    /** 用时 */
    @Column
    private String usedTime;
    /**
     * week, year and month are three independent int columns, and each is 0 until set.
     */
    @Column
    private int week;
    @Column
    private int year;
    @Column
    private int month;
}
