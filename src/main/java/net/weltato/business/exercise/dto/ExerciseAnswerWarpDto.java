package net.weltato.business.exercise.dto;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

import net.weltato.common.question.dto.QuestionDetailDto;

/**
 * 练习作答及统计
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class ExerciseAnswerWarpDto extends ExerciseAnswerDto {
    /** 题库来源 */
    private Integer thirdpartyType;
    /** 是否有报告 */
    private boolean reportMark;
    /** 客观题正确率(百分数) */
    private int objectCorrectRate;
    /** 试题 */
    private List<QuestionDetailDto> questionList;
}
