/*
 * Declares lookups that return QuestionRelateDto relation records from a question id, from rows
 * already given as maps, or from a subject and question id pair.
 */
package net.weltato.work.service;

import java.util.List;
import java.util.Map;

import net.weltato.business.matching.dto.QuestionRelateDto;

public interface IQuestionRelateBizService {
    //根据questionId获得关联的题目
    public List<QuestionRelateDto> getQuestionRelateDtos(long questionId);

    /**
     * Overload that builds relation DTOs from rows given as name-keyed maps rather than from a
     * question id.
     */
    public  List<QuestionRelateDto> getQuestionRelateDtos(List<Map<String, Object>>  qr) ;
    /**
     * 获取作答页
     * @param subjectId
     * @param questionId
     * @return
     */
    List<QuestionRelateDto>  getAnswerForm(long subjectId, long questionId);
}
