/*
 * One student's summary result for one exercise: question and correct counts, accuracy, score, the
 * same three for objective questions only, and time used. It is the row type of
 * MatchingeResultBaseDao's queries; accuracy and usedTime are strings.
 */
package net.weltato.business.matching.dto;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 作业作答结果
 */
@Data
public class MatchingeResultDto implements Serializable {
    private long id;
    private long workId;
    private long exerciseId;
    private long releaseId;
    private long classId;
    private long termId;
    private long subjectId;
    /** 学生 */
    private long createrId;
    /** 题数 */
    private int questionNumber;
    /** 正确数 */
    private int correctNumber;
    /** 正确率 */
    private String accuracy;
    /** 得分 */
    private double gainScore;
    /** 客观题数 */
    private int objectiveQuestionNumber;
    /** 客观题正确率 */
    private String objectiveAccuracy;
    /** 客观题得分 */
    private double objectiveGainScore;
    /** 用时 */
    private String usedTime;
    /**
     * Calendar fields are kept as separate ints alongside createTime.
     */
    private int week;
    private int year;
    private int month;
    private Date createTime;
    private Date updateTime;
    private boolean deleteMark;
    private long appId;
}
