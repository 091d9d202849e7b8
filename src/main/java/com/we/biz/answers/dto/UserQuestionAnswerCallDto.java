package com.we.biz.answers.dto;

import net.weltato.work.dto.QuestionCommonDetailDto;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 作答汇总：试题、每题作答统计、每个学生的作答
 */
@Data
public class UserQuestionAnswerCallDto implements Serializable {
    /** 试题详情 */
    private List<QuestionCommonDetailDto> questionCommonDetailDtos;
    /** 每题作答统计 */
    private List<QuestionAnswerDto> questionAnswerDtos;
    /** 每个学生的作答 */
    private List<UserTaskAnswerDto> userTaskAnswerDtos;
}
