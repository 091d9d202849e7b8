/*
 * Serializable holder for one answer attachment, tied to a question or to a whole-page task,
 * carrying the file path, its region on the base image and its page and order position.
 */
package com.we.biz.submit.form;

import java.io.Serializable;

import lombok.Data;

/**
 * 作答附件：题目作答图片或整页作答
 */
@Data
public class AnswerEnclosureCommitForm implements Serializable {
    private long questionId;
    /** 整页作答所属任务 */
    private long taskId;
    /** 文件类型，见 FileTypeEnum */
    private int answerType;
    /** 来源类型，为空或 0 时按作答附件 */
    private Integer fromType;
    /** 文件路径 */
    private String content;
    /** 在底图上的区域 */
    private String region;
    private int pageNumber;
    private int orderNumber;
}
