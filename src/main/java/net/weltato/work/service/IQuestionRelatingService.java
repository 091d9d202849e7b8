/*
 * Declares lookups of a work's question details, whole or with a Page, question lookup by KAML
 * parameters, KAML data for question codes, and third-party knowledge for a question.
 */
package net.weltato.work.service;

import com.we.core.db.page.Page;

import java.util.List;
import java.util.Map;

import net.weltato.integration.dto.CqiKnowledgeRelateDto;
import net.weltato.integration.dto.ThirdpartyKnowledgeDto;
import net.weltato.work.dto.QuestionCommonDetailDto;
import net.weltato.work.param.QuestionRelatingParam;

/**
 * 作业相关目录服务
 */
public interface IQuestionRelatingService {

    /**
     * 获取作业组题卡题目列表
     *
     * @param workId 作业ID
     * @return QuestionCommonDetailDto列表
     */
    List<QuestionCommonDetailDto> getQuestionListByWorkId(long workId);
    
    /**
     * Adds a Page argument to the whole-list lookup above and returns the same element type.
     */
    List<QuestionCommonDetailDto> getCutQuestionListByWorkId(long workId,Page page);

    List<QuestionCommonDetailDto> getQuestionListByKAML(QuestionRelatingParam param);

    /**
     * Returns an untyped String-keyed map, so callers read entries by key and cast them.
     */
    Map<String,Object> getKAMLByQuestionId(int logicType, List<Long> qCodes);
    /**
     * Takes a boxed Long, so unlike the primitive ids elsewhere it can be null.
     */
    List<ThirdpartyKnowledgeDto> queryYoudaoKonwledge(Long qCode);

    /**
     * 根据题目id查询关联的第三方知识点id
     * @param qCode
     * @return
     */
    List<CqiKnowledgeRelateDto> getThirdpartyKnowledges(Long qCode, Integer server_type,long release_id);
}
