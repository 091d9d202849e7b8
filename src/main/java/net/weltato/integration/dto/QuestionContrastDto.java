/*
 * Transfer form of one cqi_question_contrast row, pairing a platform question id with a
 * third-party question id of a given bank type.
 */
package net.weltato.integration.dto;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 本平台题目与第三方题目的对照
 */
@Data
public class QuestionContrastDto implements Serializable {
    private long id;
    /** 本平台题目id */
    private long questionId;
    /** 第三方题目id */
    private String thirdpartyId;
    /** 题库类型 */
    private int thirdpartyType;
    /** 扩展（魔题库题型id） */
    private long longExtend;
    /** 扩展（魔题库题型名称） */
    private String stringExtend;
    private Date createTime;
}
