/*
 * Reads links between personal questions and third-party knowledge points. The single query
 * selects the live rows of one question ordered by id and maps each through the inherited toDto.
 * Inserts come from the inherited batchAdd, which the business service uses.
 */
package net.weltato.base.pquestion.service;

import com.we.core.db.service.DtoBaseService;

import java.util.ArrayList;
import java.util.List;

import net.weltato.base.pquestion.dao.PqiKnowledgeRelateBaseDao;
import net.weltato.base.pquestion.dto.PqiKnowledgeRelateDto;
import net.weltato.base.pquestion.entity.PqiKnowledgeRelateEntity;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import tk.mybatis.mapper.entity.Example;

/**
 * 个人试题与第三方知识点的关联(pqi_knowledge_relate)
 */
@Service
@Transactional
public class PqiKnowledgeRelateBaseService extends DtoBaseService<PqiKnowledgeRelateBaseDao, PqiKnowledgeRelateEntity, PqiKnowledgeRelateDto>
        implements IPqiKnowledgeRelateBaseService {

    @Autowired
    private PqiKnowledgeRelateBaseDao pqiKnowledgeRelateBaseDao;

    @Override
    public List<PqiKnowledgeRelateDto> listByQuestionId(Long questionId) {
        List<PqiKnowledgeRelateDto> list = new ArrayList<>();
        // A null id returns an empty ArrayList rather than null, so callers can iterate over it or
        // add to it without a check.
        if (questionId == null) {
            return list;
        }
        Example example = new Example(PqiKnowledgeRelateEntity.class);
        example.createCriteria().andEqualTo("deleteMark", false).andEqualTo("questionId", questionId);
        example.setOrderByClause("id asc");
        for (PqiKnowledgeRelateEntity row : pqiKnowledgeRelateBaseDao.selectByExample(example)) {
            list.add(toDto(row));
        }
        return list;
    }
}
