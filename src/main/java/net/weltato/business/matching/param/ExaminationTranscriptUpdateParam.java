/*
 * Carries a change to an exam transcript. The id is a primitive long, while every other field is
 * boxed or a String, so each may be null and a caller can leave it without a value.
 */
package net.weltato.business.matching.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 修改考试成绩
 */
@Data
public class ExaminationTranscriptUpdateParam implements Serializable {
    private long id;
    private Long workId;
    private Long classId;
    private Long termId;
    private Long subjectId;
    private Long createrId;
    private Double gainScore;
    private Double totalScore;
    private Integer totalNumber;
    private Integer correctNumber;
    private Integer errorNumber;
    private Integer usedTime;
    private String questionContent;
    private Integer ranking;
    private Integer rankingChange;
}
