/*
 * Persists OCR-recognised questions on a separate thread. Both methods are @Async, so calls
 * through the Spring proxy, as from IdentifyTopicBizService, return at once and their exceptions
 * do not reach the caller. questionSave passes every page question to YoudaoBizQuestionService
 * under a key built from the task id. questionOneSaves saves each single question to the common
 * library and links it to the personal question.
 */
package net.weltato.work.service.identify;

import com.we.thirdparty.youdao.dto.question.ORCOneQuestion;
import com.we.thirdparty.youdao.dto.question.ORCQuestion;

import java.util.List;

import net.weltato.common.question.dto.CqQuestionDto;
import net.weltato.identify.dto.PtiQuestionRelationDto;
import net.weltato.identify.param.PtiQuestionRelationAddParam;
import net.weltato.identify.service.IPtiQuestionRelationBaseService;
import net.weltato.integration.enums.ThirdpartTypeEnum;
import net.weltato.integration.service.YoudaoBizQuestionService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
@EnableAsync
public class OcrQuestionSaveAsyncService {
    Logger logger= LoggerFactory.getLogger(OcrQuestionSaveAsyncService.class);

    @Autowired
    private YoudaoBizQuestionService youdaoBizQuestionService;

    @Autowired
    private IPtiQuestionRelationBaseService ptiQuestionRelationBaseService;

    @Async
    public void questionSave(List<ORCQuestion> questions,Long taskId){
        String key = "ocr_question_save_" + taskId;
        questions.forEach(p -> {
            youdaoBizQuestionService.questionSave(key,p);
        });
    }

    @Async
    public void questionOneSaves(List<ORCOneQuestion> questions, long ptQuestionId,long questionId){
        // Each question is saved first. A relation from questionId to the saved id, tagged as a
        // Youdao question with ptQuestionId as master id, is added only when none exists for that
        // pair, so saving the same question again adds no duplicate link.
        for (ORCOneQuestion question : questions) {
            CqQuestionDto cqQuestionDto = youdaoBizQuestionService.questionOneSave(question);
            logger.info("masterId是======"+questionId+"slaveId是===="+cqQuestionDto.getId());
            List<PtiQuestionRelationDto> ptiQuestionRelationDtos = ptiQuestionRelationBaseService.qryRelationByslaveQuestionId(questionId,cqQuestionDto.getId());
            if (CollectionUtils.isEmpty(ptiQuestionRelationDtos)){
                PtiQuestionRelationAddParam ptiQuestionRelationAddParam = new PtiQuestionRelationAddParam();
                ptiQuestionRelationAddParam.setMasterId(ptQuestionId);
                ptiQuestionRelationAddParam.setMasterQuestionId(questionId);
                ptiQuestionRelationAddParam.setSlaveQuestionId(cqQuestionDto.getId());
                ptiQuestionRelationAddParam.setSlaveThirdpartyType(ThirdpartTypeEnum.YOUDAO_QUESTION.getIntKey());
                ptiQuestionRelationBaseService.addOne(ptiQuestionRelationAddParam);
            }
        }
    }
}
