/*
 * Places one question inside an exercise or work: its parent question, big- and small-question
 * order numbers, score, source, base type and audit fields.
 */
package net.weltato.business.exercise.dto;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 练习与试题的关联
 */
@Data
public class QuestionRelateDto implements Serializable {
    private long id;
    private long workId;
    private long exerciseId;
    private long questionId;
    /**
     * Primitive, so a question with no parent id set reads as 0.
     */
    private long parentQuestionId;
    /** 大题序号 */
    private int orderNumber;
    /** 小题序号 */
    private int orderQuestionNo;
    private double score;
    private int lxScore;
    /** 试题来源 */
    private int questionType;
    private String baseType;
    private long createrId;
    private Date createTime;
    private Date updateTime;
    private boolean deleteMark;
    private long appId;
}
