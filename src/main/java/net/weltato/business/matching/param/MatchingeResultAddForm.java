/*
 * Carries one answer-result summary for creation, keyed by work, exercise, release and class. All
 * numbers are primitives, so unset ones arrive as 0.
 */
package net.weltato.business.matching.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 新增作答结果
 */
@Data
public class MatchingeResultAddForm implements Serializable {
    private long workId;
    private long exerciseId;
    private long releaseId;
    private long classId;
    private long termId;
    private long subjectId;
    private long createrId;
    private int questionNumber;
    private int correctNumber;
    /**
     * Accuracy is held as a String here, while the matching score is a double.
     */
    private String accuracy;
    private double gainScore;
    private int objectiveQuestionNumber;
    private String objectiveAccuracy;
    private double objectiveGainScore;
    private String usedTime;
    /**
     * Week, year and month are stored as three separate ints, not as a date.
     */
    private int week;
    private int year;
    private int month;
}
