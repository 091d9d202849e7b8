package net.weltato.work.dto.matching;

import java.util.List;

import lombok.Data;

/**
 * 一道题的答案分布
 */
@Data
public class QuestionAnswerDetailDto extends CommonQuestionAnswerDetailDto {

    /**
     * 作业类型
     */
    private int objectType;

    /**
     * 各答案（或对错）及其学生
     */
    private List<AnswerDetailDto> answerList;
}
