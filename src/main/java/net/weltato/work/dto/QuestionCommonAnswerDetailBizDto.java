/*
 * Question details extended with the students' answers.
 */
package net.weltato.work.dto;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 题目详情（带父题）及学生的作答
 */
@Getter
@Setter
public class QuestionCommonAnswerDetailBizDto extends QuestionCommonDetailDto {

    private List<AnswerDetailBizDto> answerList;
}
