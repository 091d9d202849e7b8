package net.weltato.business.matching.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 试题篮中按难度的题数
 */
@Data
public class QuestionDifficultyDto implements Serializable {
    /** 难度 */
    private int diff;
    /** 题数 */
    private int number;
}
