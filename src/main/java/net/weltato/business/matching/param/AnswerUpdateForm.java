/*
 * Carries a change to one answer. The three ids are primitives that default to 0, while correct,
 * gainScore and excellentAnswer are boxed and may be null.
 */
package net.weltato.business.matching.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 修改作答
 */
@Data
public class AnswerUpdateForm implements Serializable {
    private long id;
    private long questionId;
    private long releaseId;
    /** 答案 */
    private String answer;
    /** 批改结果 */
    private Integer correct;
    /** 得分 */
    private Double gainScore;
    /** 优秀作答 */
    private Integer excellentAnswer;
    /** 题型 */
    private String baseType;
}
