/*
 * Fetches question-relation records through the injected base service, which takes a map of filter
 * values: one lookup builds that map from an exercise id, one from a question id and optional work
 * id, and one runs a batch of caller-supplied maps.
 */
package net.weltato.work.service;

import com.we.core.common.util.CollectionUtil;
import com.we.core.common.util.Util;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.weltato.business.matching.dto.QuestionRelateDto;
import net.weltato.business.matching.service.IQuestionRelateBaseService;
import net.weltato.work.service.util.WorkCommonUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class QuestionRelateBizService  implements  IQuestionRelateBizService{

    @Autowired
    private IQuestionRelateBaseService questionRelateBaseService;


    public List<QuestionRelateDto> getQuestionRelateDtos(long exerciseId){
        Map<String,Object> questionRelateMap = WorkCommonUtil.getAnswerMap(exerciseId,0L,0L);
        return questionRelateBaseService.list(questionRelateMap);
    }

    @Override
    public List<QuestionRelateDto> getQuestionRelateDtos(List<Map<String, Object>> maps) {
        // filled from a parallel stream, so it must be synchronized
        List<QuestionRelateDto> collect = Collections.synchronizedList(CollectionUtil.list());
        // Queries run concurrently, so the returned order need not match the order of the input
        // maps; a map with no matches adds nothing, so the result holds at most maps.size()
        // records.
        maps.parallelStream().forEach(p ->{
            List<QuestionRelateDto> list1 = questionRelateBaseService.list(p);
            // Only the first record of each query's result is kept.
            if(!Util.isEmpty(list1))
                collect.add(list1.get(0));
        });
        return collect;
    }

    @Override
    public List<QuestionRelateDto> getAnswerForm(long questionId, long workId) {
        Map<String,Object > map = new HashMap<>();
        map.put("question_id",questionId);
        // For a work id of zero or below, the map holds only question_id.
        if(workId>0){
            map.put("work_id", workId);
        }
        return questionRelateBaseService.list(map);
    }

}
