/*
 * Carries the headcounts and scores for a new class exam summary, matching ExaminationStatisEntity
 * field for field. Numbers left unset arrive as 0.
 */
package net.weltato.business.matching.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 新增班级考试统计
 */
@Data
public class ExaminationStatisAddParam implements Serializable {
    private long workId;
    private long classId;
    private long termId;
    private long subjectId;
    private int classSize;
    private int participantNumber;
    private int nonParticipantNumber;
    private double totalScore;
    private double maxScore;
    private double minScore;
    private double avgScore;
}
