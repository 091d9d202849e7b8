/*
 * Store for personal questions. It adds, partly updates, and deletes in bulk by id; looks up by
 * ids in order; finds questions by source type and origin id, across all creators or for one
 * creator; and lists the type codes in use.
 */
package net.weltato.base.pquestion.service;

import com.we.core.db.interfaces.IDtoBaseService;

import java.util.List;

import net.weltato.base.pquestion.dto.PsersonQuestionDto;
import net.weltato.base.pquestion.param.PersonQuestionAddParam;
import net.weltato.base.pquestion.param.PersonQuestionBizListParam;
import net.weltato.base.pquestion.param.PersonQuestionUpdateParam;

/**
 * 个人试题
 */
public interface IPersonQuestionBaseService extends IDtoBaseService<PsersonQuestionDto> {

    PsersonQuestionDto addOne(PersonQuestionAddParam param);

    /**
     * Takes PersonQuestionUpdateParam, whose fields other than id are boxed or String and so can
     * be left null.
     */
    int updateOne(PersonQuestionUpdateParam param);

    int delete(List<Long> idList);

    /**
     * 按试题id查询，按id顺序
     */
    List<PsersonQuestionDto> questionList(List<Long> idList);

    /**
     * 来源与原始试题id对应的试题(任一创建人)，没有时为 null
     */
    PsersonQuestionDto getByOrigin(int sourceType, String originId);

    /**
     * 某创建人来源与原始试题id对应的试题
     */
    List<PsersonQuestionDto> getPersonalByOrigin(int sourceType, String originId, long createrId);

    /**
     * 个人试题用到的题型(按学段、学科，及设置时的创建人)
     */
    List<String> queryTypeCode(PersonQuestionBizListParam param);
}
