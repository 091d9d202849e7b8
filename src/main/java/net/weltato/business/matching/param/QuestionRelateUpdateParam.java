/*
 * Holds the same nullable question-relation fields as QuestionRelateUpdateForm, but it implements
 * Serializable directly instead of extending BaseParam. Each wrapper can be left null, while id is
 * a primitive and defaults to 0.
 */
package net.weltato.business.matching.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 修改作业与试题的关联
 */
@Data
public class QuestionRelateUpdateParam implements Serializable {
    private long id;
    private Long workId;
    private Long exerciseId;
    private Long appId;
    /** 试题id */
    private Long questionId;
    /** 父题id */
    private Long parentQuestionId;
    /** 大题序号 */
    private Integer orderNumber;
    /** 小题序号 */
    private Integer orderQuestionNo;
    /** 分值 */
    private Double score;
    private Integer lxScore;
    /** 试题来源 */
    private Integer questionType;
    /** 题型 */
    private String baseType;
    /** 所属大题id */
    private Long grandfatherId;
    /** 所属大题名称 */
    private String grandfatherName;
    /** 选做 */
    private Integer chooseDo;
}
