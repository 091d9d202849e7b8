/*
 * Reads third-party knowledge points, which form a tree through parentId holding the parent's
 * third-party code. Every query starts from example(), which drops deleted rows and narrows by
 * bank type, term and subject only when they are non-null and non-zero. Callers add one more
 * condition to that single criteria and mostly order by id, so a first match is the lowest id.
 * Results are flat lists, a node's ancestor path, or a subtree linked in memory from one full
 * read.
 */
package net.weltato.integration.service;

import com.we.base.subject.dto.SubjectDto;
import com.we.core.common.util.Util;
import com.we.core.db.service.DtoBaseService;
import com.we.service.TermSubjectCacheService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import net.weltato.integration.dao.ThirdpartyKnowledgeBaseDao;
import net.weltato.integration.dto.ThirdpartyKnowledgeDto;
import net.weltato.integration.entity.ThirdpartyKnowledgeEntity;
import net.weltato.integration.param.ThirdKnowledgeSelectParam;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import tk.mybatis.mapper.entity.Example;

/**
 * 第三方知识点（cqi_thirdparty_knowledge）。知识点按 parentId（父知识点的第三方编码）成树，根的
 * parentId 为 "0"。
 */
@Service
@Transactional
public class ThirdpartyKnowledgeBaseService extends DtoBaseService<ThirdpartyKnowledgeBaseDao, ThirdpartyKnowledgeEntity, ThirdpartyKnowledgeDto> implements IThirdpartyKnowledgeBaseService {

    /**
     * Code marking a top-level knowledge point, used both as a parentId and as the stop value when
     * walking up the tree.
     */
    private static final String ROOT = "0";

    @Autowired
    private ThirdpartyKnowledgeBaseDao thirdpartyKnowledgeBaseDao;

    @Autowired
    private TermSubjectCacheService termSubjectCacheService;

    @Override
    public List<SubjectDto> getHasKnowledgeSubject(Long termId) {
        // Only termId narrows this query; type and subject stay open.
        Example example = example(null, termId, null);
        // Only subjectId is selected, with DISTINCT asked of the database. The stream's distinct()
        // and sorted() then give each subject once in ascending order.
        example.selectProperties("subjectId");
        example.setDistinct(true);
        List<SubjectDto> result = new ArrayList<>();
        thirdpartyKnowledgeBaseDao.selectByExample(example).stream().map(ThirdpartyKnowledgeEntity::getSubjectId)
                .distinct().sorted().forEach(subjectId -> {
                    SubjectDto subjectDto = termSubjectCacheService.getSubject(subjectId);
                    // Subjects the cache cannot resolve are skipped rather than added as null.
                    if (subjectDto != null) {
                        result.add(subjectDto);
                    }
                });
        return result;
    }

    @Override
    public List<ThirdpartyKnowledgeDto> getKnowledgeByKeyWords(ThirdKnowledgeSelectParam param) {
        if (Util.isEmpty(param.getKnowledgeName())) {
            return new ArrayList<>();
        }
        Example example = example(param.getThirdpartyType(), param.getTermId(), param.getSubjectId());
        // The keyword is wrapped in % on both sides, so it matches anywhere in the name. Any % or
        // _ inside the keyword keeps its LIKE meaning.
        example.getOredCriteria().get(0).andLike("name", "%" + param.getKnowledgeName() + "%");
        example.orderBy("id");
        return toDtos(thirdpartyKnowledgeBaseDao.selectByExample(example));
    }

    /**
     * 第三方编码相同的知识点只取同学段学科下的第一条；找不到给定知识点时为空列表。
     */
    @Override
    public List<ThirdpartyKnowledgeDto> getParentKnowledgeList(ThirdKnowledgeSelectParam param) {
        // The path is built root-first by adding each found node at the front.
        LinkedList<ThirdpartyKnowledgeDto> path = new LinkedList<>();
        String code = param.getThirdpartyId();
        // 防止数据成环
        List<String> visited = new ArrayList<>();
        // The loop stops at an empty code, the root code, a repeated code, or a code with no row.
        // For codes C, B, A, where A's parent is "0", it runs three times and returns [A, B, C].
        // The param's type, term and subject filter applies to each ancestor, so a parent outside
        // that filter ends the path there.
        while (!Util.isEmpty(code) && !ROOT.equals(code) && !visited.contains(code)) {
            visited.add(code);
            Example example = example(param.getThirdpartyType(), param.getTermId(), param.getSubjectId());
            example.getOredCriteria().get(0).andEqualTo("thirdpartyId", code);
            example.orderBy("id");
            List<ThirdpartyKnowledgeEntity> rows = thirdpartyKnowledgeBaseDao.selectByExample(example);
            if (rows.isEmpty()) {
                break;
            }
            // When a code has duplicate rows, the one with the lowest id is taken.
            ThirdpartyKnowledgeDto dto = toDto(rows.get(0));
            path.addFirst(dto);
            code = dto.getParentId();
        }
        return path;
    }

    @Override
    public List<ThirdpartyKnowledgeDto> getThirdKnowledge(ThirdKnowledgeSelectParam param) {
        Example example = example(param.getThirdpartyType(), param.getTermId(), param.getSubjectId());
        example.orderBy("id");
        List<ThirdpartyKnowledgeDto> all = toDtos(thirdpartyKnowledgeBaseDao.selectByExample(example));
        // Grouping by parentId, with null treated as the root, gives each node's children in id
        // order, because all is already id-sorted.
        Map<String, List<ThirdpartyKnowledgeDto>> byParent = all.stream()
                .collect(Collectors.groupingBy(p -> p.getParentId() == null ? ROOT : p.getParentId()));
        for (ThirdpartyKnowledgeDto dto : all) {
            // Each node's children list is the same list object held in byParent, so one pass
            // links the whole tree. Leaves get a fresh empty list.
            dto.setChildren(byParent.getOrDefault(dto.getThirdpartyId(), new ArrayList<>()));
        }
        // With no parentId, the top-level nodes are returned; otherwise the children of that code
        // are returned, each already holding its subtree.
        String parentId = Util.isEmpty(param.getParentId()) ? ROOT : param.getParentId();
        return byParent.getOrDefault(parentId, new ArrayList<>());
    }

    @Override
    public List<ThirdpartyKnowledgeDto> listByIds(List<String> ids) {
        if (Util.isEmpty(ids)) {
            return new ArrayList<>();
        }
        // Ids are trimmed and kept only if they are all digits. For example, [" 12", "x", "12",
        // null] becomes [12]. A digit string beyond long range makes Long.valueOf throw.
        List<Long> idList = ids.stream().filter(Objects::nonNull).map(String::trim).filter(p -> p.matches("\\d+"))
                .map(Long::valueOf).distinct().collect(Collectors.toList());
        if (idList.isEmpty()) {
            return new ArrayList<>();
        }
        return list(idList, null);
    }

    @Override
    public List<ThirdpartyKnowledgeDto> listByThirdIds(List<String> thirdIds, Integer thirdpartyType) {
        if (Util.isEmpty(thirdIds)) {
            return new ArrayList<>();
        }
        // Only the bank type narrows this query, so matches span every term and subject.
        Example example = example(thirdpartyType, null, null);
        example.getOredCriteria().get(0).andIn("thirdpartyId", thirdIds);
        example.orderBy("id");
        return toDtos(thirdpartyKnowledgeBaseDao.selectByExample(example));
    }

    /**
     * 名称完全相同的第一个知识点，没有时为 null
     */
    public ThirdpartyKnowledgeDto getKnowledgeByName(ThirdKnowledgeSelectParam param) {
        if (Util.isEmpty(param.getKnowledgeName())) {
            return null;
        }
        Example example = example(param.getThirdpartyType(), param.getTermId(), param.getSubjectId());
        // The name is trimmed and compared exactly, unlike the LIKE search in
        // getKnowledgeByKeyWords.
        example.getOredCriteria().get(0).andEqualTo("name", param.getKnowledgeName().trim());
        example.orderBy("id");
        List<ThirdpartyKnowledgeEntity> rows = thirdpartyKnowledgeBaseDao.selectByExample(example);
        return rows.isEmpty() ? null : toDto(rows.get(0));
    }

    /**
     * 知识点（主键 id）的父知识点；根知识点或找不到时为 null
     */
    public ThirdpartyKnowledgeDto getParentKnowledge(long id) {
        // The child is fetched by primary key, but its parent is found by third-party code within
        // the child's own type, term and subject.
        ThirdpartyKnowledgeDto knowledge = get(id);
        if (knowledge == null || Util.isEmpty(knowledge.getParentId()) || ROOT.equals(knowledge.getParentId())) {
            return null;
        }
        Example example = example(knowledge.getThirdpartyType(), knowledge.getTermId(), knowledge.getSubjectId());
        example.getOredCriteria().get(0).andEqualTo("thirdpartyId", knowledge.getParentId());
        example.orderBy("id");
        List<ThirdpartyKnowledgeEntity> rows = thirdpartyKnowledgeBaseDao.selectByExample(example);
        return rows.isEmpty() ? null : toDto(rows.get(0));
    }

    /**
     * 未删除，且按给定的题库类型、学段、学科（为空或 0 时不限）过滤
     */
    private Example example(Integer thirdpartyType, Long termId, Long subjectId) {
        Example example = new Example(ThirdpartyKnowledgeEntity.class);
        // Callers reach this criteria through getOredCriteria().get(0), so it must stay the first
        // and only one created.
        Example.Criteria criteria = example.createCriteria().andEqualTo("deleteMark", false);
        // Zero counts the same as null, so a type, term or subject of 0 puts no filter on that
        // column.
        if (thirdpartyType != null && thirdpartyType != 0) {
            criteria.andEqualTo("thirdpartyType", thirdpartyType);
        }
        if (termId != null && termId != 0) {
            criteria.andEqualTo("termId", termId);
        }
        if (subjectId != null && subjectId != 0) {
            criteria.andEqualTo("subjectId", subjectId);
        }
        return example;
    }

    private List<ThirdpartyKnowledgeDto> toDtos(List<ThirdpartyKnowledgeEntity> rows) {
        return rows.stream().map(this::toDto).collect(Collectors.toList());
    }
}
