/*
 * Collects the knowledge codes linked to the questions in a question basket and returns each code
 * once, most frequently linked first. It queries the person knowledge relation store by the
 * basket's question ids, drops blank codes and the code "0", counts relations per code and sorts
 * by that count descending.
 */
package net.weltato.work.service;

import com.we.core.common.util.Util;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import net.weltato.base.pquestion.dto.PersonKnowledgeRelateDto;
import net.weltato.base.pquestion.param.PersonKnowledgeRelateParam;
import net.weltato.base.pquestion.service.IPersonKnowledgeRelateBaseService;
import net.weltato.work.form.QuestionBasketBatchForm2;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
/**
 * desc: 题篮子题目知识点检索
 */
public class QuestionKnowledgeBizService {

    @Autowired
    IPersonKnowledgeRelateBaseService personKnowledgeRelateBaseService;

    /**
     * 根据题篮子获取对应的知识点code[列表]
     * @param form
     * @return
     */
    public List<String> queryQuestionKnowledge(QuestionBasketBatchForm2 form){
        PersonKnowledgeRelateParam param = new PersonKnowledgeRelateParam();
        // The basket's question id array becomes the id filter of the relation query.
        param.setQuestionIdList(Arrays.asList(form.getQuestionIds()));
        List<PersonKnowledgeRelateDto> personKnowledgeRelateDtos = personKnowledgeRelateBaseService.listAllByArbitrarilyParameters(param);
        if(Util.isEmpty(personKnowledgeRelateDtos)){
            // No relations yields the shared immutable empty list.
            return Collections.EMPTY_LIST;
        }

        // Example: relations with codes K1, K2, K1 count to K1=2 and K2=1, giving [K1, K2]; codes
        // with equal counts come out in no set order.
        return personKnowledgeRelateDtos
                .stream()
                //过滤掉知识点为0或为空的
                .filter(p->!Util.isEmpty(p.getKnowledgeCode())&&!p.getKnowledgeCode().equals("0"))
                .collect(Collectors.groupingBy(PersonKnowledgeRelateDto::getKnowledgeCode, Collectors.counting()))
                .entrySet()
                .stream()
                .sorted(Comparator.comparing(p->p.getValue(),Comparator.reverseOrder()))
                .map(p->p.getKey())
                .collect(Collectors.toList());

    }



}
