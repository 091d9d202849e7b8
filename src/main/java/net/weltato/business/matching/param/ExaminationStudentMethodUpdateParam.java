/*
 * Carries a change to a student method record. Apart from the primitive id, every field is boxed
 * and may be null.
 */
package net.weltato.business.matching.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 修改学生考试掌握记录
 */
@Data
public class ExaminationStudentMethodUpdateParam implements Serializable {
    private long id;
    private Long workId;
    private Long releaseId;
    private Long classId;
    private Long termId;
    private Long subjectId;
    private Long methodId;
    private Long createrId;
    private Double scoringRate;
    private Double correctRate;
}
