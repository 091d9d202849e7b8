/*
 * Carries a change to a class exam summary, matching the entity's fields one to one. Every field
 * except the primitive id is boxed, so each may be null.
 */
package net.weltato.business.matching.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 修改班级考试统计
 */
@Data
public class ExaminationStatisUpdateParam implements Serializable {
    private long id;
    private Long workId;
    private Long classId;
    private Long termId;
    private Long subjectId;
    private Integer classSize;
    private Integer participantNumber;
    private Integer nonParticipantNumber;
    private Double totalScore;
    private Double maxScore;
    private Double minScore;
    private Double avgScore;
}
