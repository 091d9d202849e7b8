/*
 * Describes a teacher's paper: a work with exercises, plus a nullable total score, the subject
 * name and the count of exams created from it.
 */
package net.weltato.work.dto.examination;

import lombok.Data;
import net.weltato.business.matching.dto.WorkExerciseDto;

/**
 * 老师的试卷：总分、题数、学科名称、被用于考试的次数
 */
@Data
public class WorkExaminationPaperBizDto extends WorkExerciseDto {

    private Double allScore;

    private String subjectName;

    /**
     * 以此试卷创建的考试数
     */
    private int examNumber;
}
