/*
 * Carries one recommendation row: a question, a recommended question with its bank type, and when
 * the row was created.
 */
package net.weltato.identify.dto;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 题目的推荐练习题
 */
@Data
public class QuestionRecommendDto implements Serializable {
    private long id;
    /** 题目id */
    private long questionId;
    /** 推荐题目id */
    private long recommendQuestionId;
    /** 推荐题目的题库类型 */
    private int recommendQuestionType;
    private Date createTime;
}
