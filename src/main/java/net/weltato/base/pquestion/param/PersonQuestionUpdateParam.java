/*
 * Partial update of the question chosen by id. Every other field is a boxed type or a String, so
 * null can mark a field left unset, unlike PersonQuestionAddParam, where unset numbers are 0.
 */
package net.weltato.base.pquestion.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 修改个人试题
 */
@Data
public class PersonQuestionUpdateParam implements Serializable {
    private long id;
    /** 父题id，0 为大题 */
    private Long parentId;
    /** 创建人 */
    private Long createrId;
    private Long termId;
    private Long subjectId;
    /** 题型 */
    private String typeCode;
    /** 基础题型 */
    private String baseType;
    /** 试题来源 */
    private Integer sourceType;
    /** 原始试题id */
    private String originId;
    /** 试题图片 */
    private String imagePath;
    /** 选项数 */
    private Integer optionNumber;
    /** 小题数 */
    private Integer subquestionNumber;
    /** 题号 */
    private Integer number;
    /** 顺序 */
    private Integer order;
}
