package net.weltato.integration.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 魔题库组卷中的一道题
 */
@Data
public class SuggestExerciseQuestion implements Serializable {
    /** 题目 */
    private QuestionInfoModel question;
    /** 题序 */
    private int order;
    /** 分值 */
    private double score;
}
