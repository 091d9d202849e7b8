/*
 * Carries changes to an answer-result summary. Most fields are wrappers that may be null. The
 * fields id, week, year and month are primitives, so an update built from this form always carries
 * values for them, with 0 when unset.
 */
package net.weltato.business.matching.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 修改作答结果
 */
@Data
public class MatchingeResultUpdateForm implements Serializable {
    private long id;
    private Long workId;
    private Long exerciseId;
    private Long releaseId;
    private Long classId;
    private Long termId;
    private Long subjectId;
    private Long createrId;
    private Integer questionNumber;
    private Integer correctNumber;
    private String accuracy;
    private Double gainScore;
    private Integer objectiveQuestionNumber;
    private String objectiveAccuracy;
    private Double objectiveGainScore;
    private String usedTime;
    private int week;
    private int year;
    private int month;
}
