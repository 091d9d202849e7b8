/*
 * Extends CommonQuestionAnswerDetailDto with every answer record for the question, each one an
 * AnswerDetailBizDto.
 */
package net.weltato.work.dto.matching;

import java.util.List;

import lombok.Data;
import net.weltato.work.dto.AnswerDetailBizDto;

/**
 * 一道题的正确答案及全部作答记录
 */
@Data
public class QuestionTotalAnswerDto extends CommonQuestionAnswerDetailDto {

    private List<AnswerDetailBizDto> totalAnswerList;
}
