/*
 * Serializable message payload with a student's answer records, total time and the corrected
 * question id.
 */
package com.we.biz.submit.form;

import net.weltato.business.matching.dto.AnswerDto;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 学生提交的作答（消息内容）
 */
@Data
public class StudentAnswerDto implements Serializable {
    private List<AnswerDto> answerDtos;
    /** 用时（秒），0 时按各题用时合计 */
    private int useTime;
    /** 订正的题目，0 为整份作业 */
    private long updateQuestionId;
}
