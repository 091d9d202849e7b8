/*
 * Looks up exercise questions through third-party knowledge points, and tidies the links between
 * questions and those points. qryQuestionByKnowledgeKeyWords turns a keyword search into a
 * comma-joined list of third-party ids and hands the rewritten form to the third-party question
 * list service. qryRelateQuestions starts from one question and follows its relations to the
 * related questions. It builds a detail record for each of them from the question, knowledge-link
 * and ability-link services. dealKnowledgeRelate scans the links of one third-party type; for each
 * question and knowledge pair linked more than once, it passes all but the first link id to
 * updateById.
 */
package net.weltato.work.service;

import com.we.base.utils.bean.BeanTransferUtil;
import com.we.core.common.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.weltato.common.question.dto.PageQueryDto;
import net.weltato.common.question.dto.QuestionAbilityRelateDto;
import net.weltato.common.question.dto.QuestionDetailDto;
import net.weltato.common.question.param.QuestionAbilityRelateParam;
import net.weltato.common.question.param.ThirdpartyKnowledgeQuestionListForm;
import net.weltato.common.question.service.IQuestionAbilityRelateBaseService;
import net.weltato.common.question.service.IQuestionService;
import net.weltato.common.question.service.IThirdpartyQuestionListService;
import net.weltato.identify.dto.PtiQuestionRelationDto;
import net.weltato.identify.service.IPtiQuestionRelationBaseService;
import net.weltato.integration.dto.CqiKnowledgeRelateDto;
import net.weltato.integration.dto.ThirdpartyKnowledgeDto;
import net.weltato.integration.param.ThirdKnowledgeSelectParam;
import net.weltato.integration.service.CqiKnowledgeRelateBaseService;
import net.weltato.integration.service.IThirdpartyKnowledgeBaseService;
import net.weltato.work.dto.QuestionCommonDetailDto;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class MatchingQuestionsService implements IMatchingQuestionsService{

    private static final Logger log = LoggerFactory.getLogger(MatchingQuestionsService.class);


    @Autowired
    IThirdpartyKnowledgeBaseService thirdpartyKnowledgeBaseService;

    @Autowired
    IThirdpartyQuestionListService thirdpartyQuestionListService;

    @Autowired
    private IQuestionService questionBaseService;

    @Autowired
    IPtiQuestionRelationBaseService ptiQuestionRelationBaseService;

    /**
     * Shared by qryRelateQuestions, which reads a question's knowledge links, and
     * dealKnowledgeRelate, which finds repeated links and updates them.
     */
    @Autowired
    CqiKnowledgeRelateBaseService cqiKnowledgeRelateBaseService;

    @Autowired
    IQuestionAbilityRelateBaseService questionAbilityRelateBaseService;

    @Override
    public PageQueryDto qryQuestionByKnowledgeKeyWords(ThirdpartyKnowledgeQuestionListForm form) {

        log.info("qryQuestionByKnowledgeKeyWords-form={}",JsonUtil.toJson(form));
        PageQueryDto pageQueryDto = new PageQueryDto();
        ThirdKnowledgeSelectParam param = new ThirdKnowledgeSelectParam();
        param.setSubjectId(form.getSubjectId());
        param.setTermId(form.getTermId());
        param.setThirdpartyType(form.getThirdpartyType());
        // The form's thirdpartyKnowledgeId field carries the search text here. It goes into
        // knowledgeName for the keyword lookup and is overwritten further down.
        param.setKnowledgeName(form.getThirdpartyKnowledgeId());

        //根据关键词列表查询第三方知识
        List<ThirdpartyKnowledgeDto> knowledgeList = thirdpartyKnowledgeBaseService.getKnowledgeByKeyWords(param);
        // A null or empty match skips the question list service entirely. The empty page echoes
        // the requested page size and current page, with zero lines and zero pages.
        if(knowledgeList != null && knowledgeList.size() !=0 ){

            StringBuilder str = new StringBuilder();

            // Joins the matched thirdpartyId values with commas and no trailing comma, e.g. ids 7,
            // 9 and 12 give "7,9,12".
            for (int i = 0; i < knowledgeList.size(); i++) {
                ThirdpartyKnowledgeDto dto = knowledgeList.get(i);
                str.append(dto.getThirdpartyId());

                if(i < knowledgeList.size() - 1){
                    str.append(",");
                }
            }
            // Writes into the caller's form, so after this call the form holds the id list instead
            // of the original search text.
            form.setThirdpartyKnowledgeId(str.toString());

            PageQueryDto result = thirdpartyQuestionListService.listThirdpartyQuestion(form);

            return result;
        }else {
          //为空，直接返回空
            pageQueryDto.setPageSize(form.getPageSize());
            pageQueryDto.setCurrentPage(form.getCurrentPage());
            pageQueryDto.setTotalLine(0);
            pageQueryDto.setTotalPage(0);

            return pageQueryDto;
        }
    }

    @Override
    public List<QuestionCommonDetailDto> qryRelateQuestions(long questionId) {

        log.info("qryRelateQuestions-questionId={}",questionId);
        List<QuestionCommonDetailDto> list = new ArrayList<>();
        List<PtiQuestionRelationDto> relationList =  ptiQuestionRelationBaseService.qryRelationByMasterId(questionId);

        // Keeps the relation order. Each slave question id becomes one entry of the result list
        // and costs three further service calls below.
        List<Long> questionList = relationList.stream().map(p -> p.getSlaveQuestionId()).collect(Collectors.toList());

        log.info("qryRelateQuestions-questionList={}",JsonUtil.toJson(questionList));

        //查询每个题的信息： 试题 ， 第三方知识， 能力集合等信息
        for (Long questionIdR : questionList){

            QuestionDetailDto question = questionBaseService.getQuestion(questionIdR,false);
            // The question's matching properties are copied into the shared detail type, which
            // then gets the knowledge and ability lists set on it.
            QuestionCommonDetailDto dto = BeanTransferUtil.toObject(question,QuestionCommonDetailDto.class);

            //查询第三方知识
            List<CqiKnowledgeRelateDto> knowledgeRelateList = cqiKnowledgeRelateBaseService.listByQuestionId(questionIdR);

            log.info("qryRelateQuestions-knowledgeRelateList={}",JsonUtil.toJson(knowledgeRelateList));

            // Spring's StringUtils.isEmpty(Object) is true for null or an empty string, so links
            // without a knowledge object are dropped and the rest are unwrapped into a plain list.
            List<ThirdpartyKnowledgeDto> thirdpartyKnowledgeDtos =  knowledgeRelateList.stream().filter( p -> !StringUtils.isEmpty(p.getThirdknowledgeDto()))
                    .map(p -> p.getThirdknowledgeDto()).collect(Collectors.toList());

            log.info("qryRelateQuestions-thirdpartyKnowledgeDtos={}",JsonUtil.toJson(thirdpartyKnowledgeDtos));

            dto.setThirdpartyKnowledgeDtos(thirdpartyKnowledgeDtos);

            //查询题目能力数据
            List qList = new ArrayList();
            // The ability service takes a list of question ids, so a one-element list is built for
            // each related question.
            qList.add(questionIdR);
            QuestionAbilityRelateParam param = new QuestionAbilityRelateParam();

            param.setQuestionIdList(qList);

            log.info("qryRelateQuestions-qList={}",JsonUtil.toJson(qList));
            List<QuestionAbilityRelateDto> questionAbilityRelateDtos =
                    questionAbilityRelateBaseService.listAllByArbitrarilyParameters(param);

            log.info("qryRelateQuestions-questionAbilityRelateDtos={}",JsonUtil.toJson(questionAbilityRelateDtos));
            dto.setQuestionAbilityDtoList(questionAbilityRelateDtos);

            list.add(dto);
        }
        return list;
    }

    //处理第三方知识关联数据： 同一道题关联了相同的第三方知识点，保留一条，其余的删掉
    @Override
    public String dealKnowledgeRelate(int thirdpartyType){

        log.info("dealKnowledgeRelate--thirdpartyType={}",thirdpartyType);

        // Each returned row supplies a questionId and thirdpartyId pair, and all links for that
        // pair are then fetched again one pair at a time.
        List<CqiKnowledgeRelateDto> relateDtoList = cqiKnowledgeRelateBaseService.getSameQuestionId(thirdpartyType);

        // Returns "NOT DEAL" only when this lookup gives null or no rows; otherwise the method
        // ends with "DEAL SUCCESS", whether or not any update was made.
        if(relateDtoList == null || relateDtoList.size() == 0){

            log.info("dealKnowledgeRelate--没有要处理的数据");
            return "NOT DEAL";
        }else{

            for (CqiKnowledgeRelateDto dto : relateDtoList){
                List<CqiKnowledgeRelateDto> relateList = cqiKnowledgeRelateBaseService.getQuestionKnowledgeRelate(dto.getQuestionId(),dto.getThirdpartyId());

                // Only pairs with more than one link are touched. With links of ids 5, 8 and 11,
                // index 0 (id 5) is kept, and [8, 11] is passed to updateById in one call.
                if(relateList != null && relateList.size() >1){
                    List<Long> ids = new ArrayList<>();
                    for (int i = 0; i < relateList.size(); i++){
                        //只保留第一条数据，后面的删掉
                        if(i != 0){
                            ids.add(relateList.get(i).getId());
                        }
                    }
                    if(ids.size() > 0){
                        cqiKnowledgeRelateBaseService.updateById(ids);
                    }
                }
            }
        }
        return "DEAL SUCCESS";
    }
}
