/*
 * Holds the shared fields of a work-to-question relation and is extended by QuestionRelateAddForm.
 * Every number is a primitive, so missing values arrive as 0. Callers needing null use the Update
 * form or param.
 */
package net.weltato.business.matching.param.base;

import com.we.base.common.param.BaseParam;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 作业与试题关联的字段
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class QuestionRelateParam extends BaseParam {
    private long workId;
    private long exerciseId;
    private long appId;
    /** 试题id */
    private long questionId;
    /** 父题id */
    private long parentQuestionId;
    /** 大题序号 */
    private int orderNumber;
    /** 小题序号 */
    private int orderQuestionNo;
    /** 分值 */
    private double score;
    /**
     * An Integer-sized value kept next to the double score. The two are separate fields.
     */
    private int lxScore;
    /** 试题来源 */
    private int questionType;
    /** 题型 */
    private String baseType;
    /** 所属大题id */
    private long grandfatherId;
    /** 所属大题名称 */
    private String grandfatherName;
    /** 选做 */
    private int chooseDo;
}
