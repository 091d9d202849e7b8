/*
 * Maps table be_examination_transcript, which holds one student's result for one exam work in a
 * class: scores, question counts, time used, per-question scores and ranking. Equality also covers
 * the BaseEntity fields. Scores are doubles, while counts, time and ranks are ints. rankingChange
 * is a signed int, so it can hold negative values.
 */
package net.weltato.business.matching.entity;

import com.we.core.db.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 学生一次考试的成绩
 */
@Entity
@Table(name = "be_examination_transcript")
@Data
@EqualsAndHashCode(callSuper = true)
public class ExaminationTranscriptEntity extends BaseEntity {
    @Column
    private long workId;
    @Column
    private long classId;
    @Column
    private long termId;
    @Column
    private long subjectId;
    /** 学生 */
    @Column
    private long createrId;
    /** 得分 */
    @Column
    private double gainScore;
    /** 满分 */
    @Column
    private double totalScore;
    /** 题数 */
    @Column
    private int totalNumber;
    /** 正确数 */
    @Column
    private int correctNumber;
    /** 错误数 */
    @Column
    private int errorNumber;
    /** 用时 */
    @Column
    private int usedTime;
    /** 各小题得分(JSON) */
    @Column
    private String questionContent;
    /** 名次 */
    @Column
    private int ranking;
    /** 名次变化 */
    @Column
    private int rankingChange;
}
