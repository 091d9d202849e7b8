/*
 * Serializable answer attachment for one question: a typed file path plus page and order numbers,
 * with fromType boxed so it may be null.
 */
package net.weltato.work.form.matching;

import java.io.Serializable;

import lombok.Data;

/**
 * 作答附件：题目作答图片或整页作答
 */
@Data
public class AnswerEnclosureCommitForm implements Serializable {

    private long questionId;

    /**
     * 文件类型，见 FileTypeEnum
     */
    private int answerType;

    /**
     * 来源类型，为空或 0 时按作答附件
     */
    private Integer fromType;

    /**
     * 文件路径
     */
    private String content;

    private int pageNumber;

    private int orderNumber;
}
