/*
 * One student's result in one exam: score against full marks, counts of questions and of correct
 * and wrong answers, time used, per-sub-question scores as JSON, and rank with its change.
 * queryClassWorkTranscriptSimple returns rows of this shape for a class.
 */
package net.weltato.business.matching.dto;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 学生一次考试的成绩
 */
@Data
public class ExaminationTranscriptDto implements Serializable {
    private long id;
    private long workId;
    private long classId;
    private long termId;
    private long subjectId;
    /** 学生 */
    private long createrId;
    /** 得分 */
    private double gainScore;
    /** 满分 */
    private double totalScore;
    /** 题数 */
    private int totalNumber;
    /** 正确数 */
    private int correctNumber;
    /** 错误数 */
    private int errorNumber;
    /** 用时 */
    private int usedTime;
    /** 各小题得分(JSON) */
    private String questionContent;
    /** 名次 */
    private int ranking;
    /** 名次变化 */
    private int rankingChange;
    /** 是否完成(-1 未完成) */
    private int completed;
    private Date createTime;
    private Date updateTime;
    private boolean deleteMark;
    private long appId;
}
