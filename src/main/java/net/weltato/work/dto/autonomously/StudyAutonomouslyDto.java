/*
 * Forms a recursive self-study summary. The outer instance holds the overall days, counts and
 * rate, and its list nests instances that use the subject fields for each subject.
 */
package net.weltato.work.dto.autonomously;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 自主学习情况：学习天数、题量、正确率，及各学科的情况
 */
@Data
public class StudyAutonomouslyDto implements Serializable {

    private int dateNum;

    private int allNum;

    /**
     * 正确率（百分数）
     */
    private int allRate;

    private Long subjectId;

    private String subjectName;

    private int subjectNum;

    private int subjectCorrectNum;

    private int subjectRate;

    private List<StudyAutonomouslyDto> studyAutonomouslyList;
}
