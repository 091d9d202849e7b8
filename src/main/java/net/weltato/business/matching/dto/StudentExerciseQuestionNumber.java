package net.weltato.business.matching.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 学生某类练习的题数
 */
@Data
public class StudentExerciseQuestionNumber implements Serializable {
    /** 练习类型 */
    private int type;
    /** 题数 */
    private int questionNumber;
}
