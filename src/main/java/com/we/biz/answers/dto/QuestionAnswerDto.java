/*
 * Serializable Lombok bean with one small question's ids, order and type codes alongside its
 * answers and counts. The primitive ids and counts read as 0 when unset, and correctRate is an int
 * while gainScoreRate is a double.
 */
package com.we.biz.answers.dto;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 一道小题的作答统计
 */
@Data
public class QuestionAnswerDto implements Serializable {
    private long questionId;
    private long parentQuestionId;
    private int orderNumber;
    /** 小题序号 */
    private int orderQuestionNo;
    private String typeCode;
    private String baseType;
    /** 全部作答 */
    private List<AnswersDetailBizDto> userAnswerList;
    /** 提交人数 */
    private int submitCount;
    /** 已批阅人数 */
    private int markingCount;
    /** 未批阅人数 */
    private int noMarkingCount;
    /** 正确率（整数百分比） */
    private int correctRate;
    /** 得分率（百分比） */
    private double gainScoreRate;
}
