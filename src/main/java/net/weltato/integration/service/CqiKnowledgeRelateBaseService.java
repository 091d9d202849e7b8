/*
 * Queries and updates links between platform questions and third-party knowledge points, and every
 * query here skips rows whose deleteMark is set. The read paths go through query, which filters by
 * question ids (and optionally bank type) and orders by id. They then pass the rows to
 * fillKnowledge, which attaches each link's knowledge node by treating the link's thirdpartyId as
 * a knowledge row id. Other methods find duplicate links, soft-delete links, and list question ids
 * reached from knowledge ids.
 */
package net.weltato.integration.service;

import com.we.core.common.util.Util;
import com.we.core.db.service.DtoBaseService;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import net.weltato.integration.dao.CqiKnowledgeRelateBaseDao;
import net.weltato.integration.dto.CqiKnowledgeRelateDto;
import net.weltato.integration.dto.CqiKnowledgeRelateExtDto;
import net.weltato.integration.dto.ThirdpartyKnowledgeDto;
import net.weltato.integration.entity.CqiKnowledgeRelateEntity;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import tk.mybatis.mapper.entity.Example;

/**
 * 题目与第三方知识点的关联（cqi_knowledge_relate）。关联的 thirdpartyId 存的是知识点
 * （cqi_thirdparty_knowledge）的 id。
 */
@Service
@Transactional
public class CqiKnowledgeRelateBaseService extends DtoBaseService<CqiKnowledgeRelateBaseDao, CqiKnowledgeRelateEntity, CqiKnowledgeRelateDto> implements ICqiKnowledgeRelateBaseService {

    @Autowired
    private CqiKnowledgeRelateBaseDao cqiKnowledgeRelateBaseDao;

    @Autowired
    private IThirdpartyKnowledgeBaseService thirdpartyKnowledgeBaseService;

    @Override
    public List<CqiKnowledgeRelateExtDto> getKnowledgeInfo(List<Long> questionIds) {
        // Passing 0 drops the bank-type filter, so links of every bank are included.
        List<CqiKnowledgeRelateDto> relates = fillKnowledge(query(questionIds, 0));
        List<CqiKnowledgeRelateExtDto> result = new ArrayList<>();
        for (CqiKnowledgeRelateDto relate : relates) {
            ThirdpartyKnowledgeDto knowledge = relate.getThirdknowledgeDto();
            // Links whose knowledge row was not found are skipped, so the result can be shorter
            // than the number of links.
            if (knowledge == null) {
                continue;
            }
            CqiKnowledgeRelateExtDto ext = new CqiKnowledgeRelateExtDto();
            ext.setQuestionId(relate.getQuestionId());
            // This is the knowledge point's own code, not the row id that the link stores.
            ext.setThirdpartyId(knowledge.getThirdpartyId());
            ext.setThirdpartyType(relate.getThirdpartyType());
            ext.setName(knowledge.getName());
            ext.setParentId(knowledge.getParentId());
            ext.setTermId(knowledge.getTermId());
            ext.setSubjectId(knowledge.getSubjectId());
            result.add(ext);
        }
        return result;
    }

    @Override
    public List<CqiKnowledgeRelateDto> listByQuestions(List<Long> questionIds, int thirdpartyType) {
        return fillKnowledge(query(questionIds, thirdpartyType));
    }

    /**
     * Like listByQuestions for one question, but across all banks because it passes 0; a null id
     * gives an empty list.
     */
    public List<CqiKnowledgeRelateDto> listByQuestionId(Long questionId) {
        if (questionId == null) {
            return new ArrayList<>();
        }
        List<Long> ids = new ArrayList<>();
        ids.add(questionId);
        return fillKnowledge(query(ids, 0));
    }

    /**
     * 同一题目重复关联同一知识点的组合，每组一条（questionId、thirdpartyId）
     */
    public List<CqiKnowledgeRelateDto> getSameQuestionId(int thirdpartyType) {
        Example example = new Example(CqiKnowledgeRelateEntity.class);
        example.createCriteria().andEqualTo("deleteMark", false).andEqualTo("thirdpartyType", thirdpartyType);
        example.orderBy("id");
        // The grouping key joins questionId and thirdpartyId with an underscore, such as 12_345.
        // LinkedHashMap keeps the groups in first-seen id order.
        Map<String, List<CqiKnowledgeRelateEntity>> groups = cqiKnowledgeRelateBaseDao.selectByExample(example).stream()
                .collect(Collectors.groupingBy(p -> p.getQuestionId() + "_" + p.getThirdpartyId(), LinkedHashMap::new, Collectors.toList()));
        // Only groups with two or more rows count, and each is represented by its lowest-id row.
        // Pairs are compared only within the one bank type the query selected.
        return groups.values().stream().filter(p -> p.size() > 1).map(p -> toDto(p.get(0))).collect(Collectors.toList());
    }

    /**
     * 题目与某知识点的全部关联，按 id 升序
     */
    public List<CqiKnowledgeRelateDto> getQuestionKnowledgeRelate(long questionId, String thirdpartyId) {
        Example example = new Example(CqiKnowledgeRelateEntity.class);
        example.createCriteria().andEqualTo("deleteMark", false).andEqualTo("questionId", questionId)
                .andEqualTo("thirdpartyId", thirdpartyId);
        example.orderBy("id");
        return cqiKnowledgeRelateBaseDao.selectByExample(example).stream().map(this::toDto).collect(Collectors.toList());
    }

    /**
     * 把给定的关联标记为删除
     */
    public int updateById(List<Long> ids) {
        // An empty id list returns 0 before any query is built.
        if (Util.isEmpty(ids)) {
            return 0;
        }
        Example example = new Example(CqiKnowledgeRelateEntity.class);
        // Ids that are already deleted or do not exist are not selected, so the count covers only
        // rows actually updated.
        example.createCriteria().andEqualTo("deleteMark", false).andIn("id", ids);
        int count = 0;
        for (CqiKnowledgeRelateEntity entity : cqiKnowledgeRelateBaseDao.selectByExample(example)) {
            entity.setDeleteMark(true);
            entity.setUpdateTime(new Date());
            // Each row is written back in full by primary key, with one update per row.
            count += cqiKnowledgeRelateBaseDao.updateByPrimaryKey(entity);
        }
        return count;
    }

    /**
     * 关联到给定知识点（知识点 id）的题目id，去重，按关联先后
     */
    public List<Long> listQuestionIdsByKnowledge(List<String> thirdpartyIds, int thirdpartyType) {
        if (Util.isEmpty(thirdpartyIds)) {
            return new ArrayList<>();
        }
        Example example = new Example(CqiKnowledgeRelateEntity.class);
        example.createCriteria().andEqualTo("deleteMark", false).andIn("thirdpartyId", thirdpartyIds)
                .andEqualTo("thirdpartyType", thirdpartyType);
        example.orderBy("id");
        // distinct keeps the first occurrence in id order, so a question linked to several of the
        // given knowledge ids appears once.
        return cqiKnowledgeRelateBaseDao.selectByExample(example).stream().map(CqiKnowledgeRelateEntity::getQuestionId)
                .distinct().collect(Collectors.toList());
    }

    /**
     * thirdpartyType 为 0 时不限题库类型
     */
    private List<CqiKnowledgeRelateDto> query(List<Long> questionIds, int thirdpartyType) {
        if (Util.isEmpty(questionIds)) {
            return new ArrayList<>();
        }
        Example example = new Example(CqiKnowledgeRelateEntity.class);
        Example.Criteria criteria = example.createCriteria().andEqualTo("deleteMark", false).andIn("questionId", questionIds);
        // 0 is the wildcard; ThirdpartTypeEnum values start at 1, so no real bank collides with
        // it.
        if (thirdpartyType != 0) {
            criteria.andEqualTo("thirdpartyType", thirdpartyType);
        }
        example.orderBy("id");
        return cqiKnowledgeRelateBaseDao.selectByExample(example).stream().map(this::toDto).collect(Collectors.toList());
    }

    private List<CqiKnowledgeRelateDto> fillKnowledge(List<CqiKnowledgeRelateDto> relates) {
        // Empty input is returned as is, without calling the knowledge service.
        if (relates.isEmpty()) {
            return relates;
        }
        // Ids are deduplicated so that a knowledge row shared by many links is requested once.
        List<String> ids = relates.stream().map(CqiKnowledgeRelateDto::getThirdpartyId).distinct().collect(Collectors.toList());
        Map<String, ThirdpartyKnowledgeDto> knowledgeMap = thirdpartyKnowledgeBaseService.listByIds(ids).stream()
                .collect(Collectors.toMap(p -> String.valueOf(p.getId()), Function.identity(), (a, b) -> a));
        // Updates the DTOs in place; a link without a matching knowledge row gets null.
        relates.forEach(p -> p.setThirdknowledgeDto(knowledgeMap.get(p.getThirdpartyId())));
        return relates;
    }
}
