/*
 * Declares the persistence operations for knowledge points linked to wrong-book entries: add one,
 * delete by wrong ids, and look up by one or several wrong ids.
 */
package net.weltato.wrong.service;

import java.util.List;

import net.weltato.wrong.dto.WrongKnowledgeDto;
import net.weltato.wrong.param.WrongKnowledgeAddParam;

/**
 * 错题的知识点
 */
public interface IWrongKnowledgeBaseService {

    WrongKnowledgeDto addOne(WrongKnowledgeAddParam param);

    int deleteByWrongIds(List<Long> wrongIds);

    List<WrongKnowledgeDto> findByWrongId(long wrongId);

    List<WrongKnowledgeDto> findByWrongIds(List<Long> wrongIds);
}
