/*
 * Carries a new student method record, field for field as in ExaminationStudentMethodEntity. Ids
 * and rates left unset arrive as 0.
 */
package net.weltato.business.matching.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 新增学生考试掌握记录
 */
@Data
public class ExaminationStudentMethodAddParam implements Serializable {
    private long workId;
    private long releaseId;
    private long classId;
    private long termId;
    private long subjectId;
    private long methodId;
    private long createrId;
    private double scoringRate;
    private double correctRate;
}
