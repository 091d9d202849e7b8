/*
 * Extends CommonQuestionAnswerDetailDto with one student's current answer as an
 * AnswerDetailBizDto; earlier answers are kept only as plain strings.
 */
package net.weltato.work.dto.matching;

import java.util.List;

import lombok.Data;
import net.weltato.work.dto.AnswerDetailBizDto;

/**
 * 学生一道题的作答详情：本次作答及历次作答
 */
@Data
public class StudentQuestionAnswerDetail extends CommonQuestionAnswerDetailDto {

    private AnswerDetailBizDto studentAnswer;

    /**
     * 历次作答（多次作答）
     */
    private List<String> historyAnswerList;
}
