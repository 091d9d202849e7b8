/*
 * Options of personal questions. It adds options in a batch, reads one question's options in
 * order, deletes them by question id, and resets the correct flags of a question from an answer
 * string.
 */
package net.weltato.base.pquestion.service;

import com.we.core.db.interfaces.IDtoBaseService;

import java.util.List;

import net.weltato.base.pquestion.dto.PersonOptionDto;
import net.weltato.base.pquestion.param.PersonOptionAddParam;

/**
 * 个人试题的选项
 */
public interface IPersonOptionBaseService extends IDtoBaseService<PersonOptionDto> {

    List<PersonOptionDto> addBatch(List<PersonOptionAddParam> list);

    /**
     * 试题的选项，按选项排序
     */
    List<PersonOptionDto> getByQuestionId(long questionId);

    int deleteByQuestionId(long questionId);

    /**
     * 按正确答案(如 "AC")重设试题各选项的正确标记
     */
    void updateQuestionCorrectOptionVal(long questionId, String correctVals);
}
