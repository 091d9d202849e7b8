package net.weltato.business.matching.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 小题得分
 */
@Data
public class SubQuestionScore implements Serializable {
    /** 小题号 */
    private int questionNo;
    /** 批改结果 */
    private int correct;
    /** 得分 */
    private double gainScore;
}
