/*
 * Carries a new exam transcript row, matching ExaminationTranscriptEntity field for field. Numbers
 * left unset arrive as 0, and questionContent arrives as null.
 */
package net.weltato.business.matching.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 新增考试成绩
 */
@Data
public class ExaminationTranscriptAddParam implements Serializable {
    private long workId;
    private long classId;
    private long termId;
    private long subjectId;
    private long createrId;
    private double gainScore;
    private double totalScore;
    private int totalNumber;
    private int correctNumber;
    private int errorNumber;
    private int usedTime;
    private String questionContent;
    private int ranking;
    private int rankingChange;
}
