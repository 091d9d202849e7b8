/*
 * For each wrong-book entry with a positive question id, looks up the knowledge points linked to
 * that question and rewrites the entry's knowledge rows: it soft-deletes the old ones, then adds
 * one row per distinct non-empty knowledge code. Because of @Async, the caller gets control back
 * before any of these writes happen. An entry whose question has no linked knowledge is skipped
 * and keeps whatever rows it already had.
 */
package net.weltato.wrong.service;

import com.we.core.common.util.Util;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import net.weltato.base.pquestion.dto.PersonKnowledgeRelateDto;
import net.weltato.base.pquestion.service.IPersonKnowledgeRelateBaseService;
import net.weltato.wrong.dto.WrongBookDto;
import net.weltato.wrong.param.WrongKnowledgeAddParam;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

/**
 * 错题知识点来自题目关联的知识点（题目知识点关联）；已有知识点的错题先清掉再写。
 */
@Service
public class WrongKnowledgeAsyncService implements IWrongKnowledgeAsyncService {

    @Autowired
    private IWrongKnowledgeBaseService wrongKnowledgeBaseService;

    @Autowired
    private IPersonKnowledgeRelateBaseService personKnowledgeRelateBaseService;

    @Async
    @Override
    public void batchAddByWrongBookList(List<WrongBookDto> wrongs) {
        if (Util.isEmpty(wrongs)) {
            return;
        }
        for (WrongBookDto wrong : wrongs) {
            // Null entries and entries without a real question id cannot be matched to knowledge,
            // so they are passed over instead of aborting the whole batch.
            if (wrong == null || wrong.getQuestionId() <= 0) {
                continue;
            }
            List<PersonKnowledgeRelateDto> relates = personKnowledgeRelateBaseService.listByQuestionId(wrong.getQuestionId());
            if (Util.isEmpty(relates)) {
                continue;
            }
            // The old rows are cleared only after a non-empty relation list is found, so running
            // the batch again replaces an entry's rows instead of doubling them.
            wrongKnowledgeBaseService.deleteByWrongIds(Collections.singletonList(wrong.getId()));
            // Codes are deduplicated and blanks are dropped, so relations with codes "A", "A" and
            // "" write a single row for "A".
            List<String> codes = relates.stream().map(PersonKnowledgeRelateDto::getKnowledgeCode)
                    .filter(p -> !Util.isEmpty(p)).distinct().collect(Collectors.toList());
            for (String code : codes) {
                WrongKnowledgeAddParam param = new WrongKnowledgeAddParam();
                param.setWrongId(wrong.getId());
                param.setQuestionId(wrong.getQuestionId());
                param.setKnowledgeCode(code);
                param.setCreaterId(wrong.getCreaterId());
                wrongKnowledgeBaseService.addOne(param);
            }
        }
    }
}
