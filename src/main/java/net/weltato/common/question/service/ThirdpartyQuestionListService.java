/*
 * Turns a comma-separated list of third-party knowledge ids into one page of questions. It looks
 * up undeleted knowledge relations of the requested third-party type and gathers their question
 * ids in ascending order without duplicates. It then slices the requested page out of that list
 * and loads those questions through the question service. The paging fields of the result describe
 * the whole id list, not just the returned slice.
 */
package net.weltato.common.question.service;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import net.weltato.common.question.dto.PageQueryDto;
import net.weltato.common.question.param.ThirdpartyKnowledgeQuestionListForm;
import net.weltato.integration.dao.CqiKnowledgeRelateBaseDao;
import net.weltato.integration.entity.CqiKnowledgeRelateEntity;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import tk.mybatis.mapper.entity.Example;

/**
 * Questions found through their knowledge relations (cqi_knowledge_relate), in id order.
 */
@Service
public class ThirdpartyQuestionListService implements IThirdpartyQuestionListService {

    @Autowired
    private CqiKnowledgeRelateBaseDao cqiKnowledgeRelateBaseDao;
    @Autowired
    private IQuestionService questionService;

    @Override
    public PageQueryDto listThirdpartyQuestion(ThirdpartyKnowledgeQuestionListForm form) {
        // A page size or page number of zero or less falls back to 10 and 1, so the division and
        // slicing below never see zero.
        int size = form.getPageSize() <= 0 ? 10 : form.getPageSize();
        int current = form.getCurrentPage() <= 0 ? 1 : form.getCurrentPage();
        List<String> knowledgeIds = new ArrayList<>();
        if (form.getThirdpartyKnowledgeId() != null) {
            // Pieces are trimmed and blank ones dropped, e.g. " 5, ,7" gives [5, 7]; with no
            // pieces left the relation query is skipped.
            for (String id : Arrays.asList(form.getThirdpartyKnowledgeId().split(","))) {
                if (!id.trim().isEmpty()) {
                    knowledgeIds.add(id.trim());
                }
            }
        }
        // The TreeSet drops question ids shared by several relations and keeps them ascending, so
        // pages follow id order.
        TreeSet<Long> questionIds = new TreeSet<>();
        if (!knowledgeIds.isEmpty()) {
            Example example = new Example(CqiKnowledgeRelateEntity.class);
            example.createCriteria().andEqualTo("deleteMark", false).andEqualTo("thirdpartyType", form.getThirdpartyType())
                    .andIn("thirdpartyId", knowledgeIds);
            for (CqiKnowledgeRelateEntity row : cqiKnowledgeRelateBaseDao.selectByExample(example)) {
                questionIds.add(row.getQuestionId());
            }
        }
        List<Long> ids = new ArrayList<>(questionIds);
        PageQueryDto dto = new PageQueryDto();
        dto.setCurrentPage(current);
        dto.setPageSize(size);
        dto.setTotalLine(ids.size());
        // Ceiling division: 23 ids with size 10 give (23 + 9) / 10 = 3 pages.
        dto.setTotalPage((ids.size() + size - 1) / size);
        // Both bounds are clamped to the list size, so a page past the end yields an empty sublist
        // instead of an exception; e.g. page 5 of 23 ids gives from = to = 23.
        int from = Math.min((current - 1) * size, ids.size());
        int to = Math.min(from + size, ids.size());
        dto.setQuestions(questionService.getQuestionByIds(ids.subList(from, to), false));
        return dto;
    }
}
