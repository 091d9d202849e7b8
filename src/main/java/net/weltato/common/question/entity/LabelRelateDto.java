/*
 * Plain Serializable bean with no table mapping, combining a question-label link with the label's
 * name and intExtend.
 */
package net.weltato.common.question.entity;

import lombok.Data;

import java.io.Serializable;

/**
 * 题目与标签的关系（含标签名）
 */
@Data
public class LabelRelateDto implements Serializable {

    private long id;

    private long questionId;

    private String code;

    private String name;

    private String typeCode;

    private int intExtend;
}
