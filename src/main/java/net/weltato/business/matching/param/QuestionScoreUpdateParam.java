package net.weltato.business.matching.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 修改试题分值
 */
@Data
public class QuestionScoreUpdateParam implements Serializable {
    /** 作业id */
    private Long workId;
    /** 试题id */
    private Long questionId;
    /** 试题来源 */
    private Integer thirdpartyType;
    /** 分值 */
    private Double score;
    /** 分值 */
    private Integer lxScore;
}
