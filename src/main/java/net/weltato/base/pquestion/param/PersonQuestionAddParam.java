/*
 * Input for creating one personal question: the stored question fields plus appId. Every number is
 * a primitive, so an unset one arrives as 0, and a parentId left at 0 makes the question
 * top-level.
 */
package net.weltato.base.pquestion.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 新增个人试题
 */
@Data
public class PersonQuestionAddParam implements Serializable {
    /** 父题id，0 为大题 */
    private long parentId;
    /** 创建人 */
    private long createrId;
    private long termId;
    private long subjectId;
    /** 题型 */
    private String typeCode;
    /** 基础题型 */
    private String baseType;
    /** 试题来源 */
    private int sourceType;
    /** 原始试题id */
    private String originId;
    /** 试题图片 */
    private String imagePath;
    /** 选项数 */
    private int optionNumber;
    /** 小题数 */
    private int subquestionNumber;
    /** 题号 */
    private int number;
    /** 顺序 */
    private int order;
    private long appId;
}
