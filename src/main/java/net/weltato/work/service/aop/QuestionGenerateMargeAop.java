/*
 * After QuestionRelateBaseService.addBatch returns a non-empty result, hands the saved question
 * relates to AsyncQuestionGenerateMerge so the merged file is generated off the caller's thread.
 * If the batch returned fewer relates than forms were submitted, it logs both lists and builds the
 * relates from the submitted forms instead.
 */
package net.weltato.work.service.aop;

import com.we.core.common.util.Util;
import com.we.core.db.util.BeanTransferUtil;

import java.util.List;

import net.weltato.business.matching.dto.QuestionRelateDto;
import net.weltato.business.matching.param.QuestionRelateAddForm;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 监听题目关联批量添加，添加成功后，异步生成文件
 */
@Aspect
@Component
public class QuestionGenerateMargeAop {

    private static final Logger log = LoggerFactory.getLogger(QuestionGenerateMargeAop.class);
    @Autowired
    AsyncQuestionGenerateMerge asyncQuestionGenerateMerge;

    /**
     * @param jp     切入点对象
     * @param result 切入点结果
     */
    @AfterReturning(value = "execution(* net.weltato.business.matching.service.QuestionRelateBaseService.addBatch(..))" ,
            returning = "result")
    public void afterSubmitAnswerMethod(JoinPoint jp, Object result) {
        // 获取入参
        if (!Util.isEmpty(result)) {
            List<QuestionRelateDto> questionRelateDtos = (List<QuestionRelateDto>) result;
            List<QuestionRelateAddForm> questionRelateAddForms =  (List<QuestionRelateAddForm> )jp.getArgs()[0] ;
            // With 5 forms submitted and 3 relates returned, all 5 forms are converted by matching
            // property names and passed on, so generation still covers every submitted question.
            if(questionRelateAddForms.size() > questionRelateDtos.size()){
                log.error("----QuestionGenerateMargeAop---form.size->--dto.size,{},{}",questionRelateAddForms,questionRelateDtos);
                questionRelateDtos = BeanTransferUtil.toList(questionRelateAddForms,QuestionRelateDto.class);
            }

            // The call goes through the injected Spring proxy, so this advice returns at once and
            // generation failures do not affect addBatch's caller.
            asyncQuestionGenerateMerge.asyncGenerateMerge(questionRelateDtos);
        }
    }
}
