/*
 * Analyses the questions selected for a work in two ways: by difficulty label and by third-party
 * knowledge point. Both analyses load the work's relate records, map each question id to its order
 * number, and group those numbers. For each group they report the question numbers, the count, and
 * the share of all selected questions as a percentage with two decimals.
 */
package net.weltato.work.service;

import com.we.base.common.enums.question.LabelTypeEnum;
import com.we.core.common.util.JsonUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import net.weltato.business.matching.dto.QuestionRelateDto;
import net.weltato.business.matching.service.IQuestionRelateBaseService;
import net.weltato.common.question.entity.LabelRelateDto;
import net.weltato.common.question.service.CqLabelRelateBaseService;
import net.weltato.integration.dto.CqiKnowledgeRelateExtDto;
import net.weltato.integration.service.ICqiKnowledgeRelateBaseService;
import net.weltato.work.dto.QuestionAnalyseDto;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * Spring service that reads question relate records, difficulty labels and knowledge relations,
 * and returns them as QuestionAnalyseDto lists.
 */
@Service
public class QuestionAnalyseService implements IQuestionAnalyseService {
    private static final Logger log = LoggerFactory.getLogger(QuestionAnalyseService.class);

    @Autowired
    IQuestionRelateBaseService questionRelateBaseService;

    @Autowired
    private ICqiKnowledgeRelateBaseService cqiKnowledgeRelateBaseService;

    @Autowired
    private CqLabelRelateBaseService cqLabelRelateBaseService;

    /**
     * Returns one entry per difficulty level, ascending by the label's intExtend value because the
     * levels are kept in a TreeMap.
     */
    public List<QuestionAnalyseDto> getQuestionDifficultyAnalyse(long workId) {
        List<QuestionAnalyseDto> resultList = new ArrayList<>();
        //选题列表  map : （questionId - 序号）
        List<QuestionRelateDto> quesRelateDtoList = questionRelateBaseService.getAllQuestionRelateDtosByWorkId(workId);
        log.info("getQuestionDifficultyAnalyse-workId={},quesRelateDtoList={}", workId, JsonUtil.toJson(quesRelateDtoList));


        // Collectors.toMap throws IllegalStateException on a repeated key, so each question id may
        // appear only once among the work's relate records.
        Map<Long, Integer> orderNumberMap = quesRelateDtoList.stream().collect(Collectors.toMap(p -> p.getQuestionId(), p -> p.getOrderNumber()));
        List<Long> questionList = quesRelateDtoList.stream().map(p -> p.getQuestionId()).collect(Collectors.toList());
        log.info("getQuestionDifficultyAnalyse-orderNumberMap={},questionList={}", JsonUtil.toJson(orderNumberMap), JsonUtil.toJson(questionList));
        // Fetches only difficulty-type labels for the selected questions.
        List<LabelRelateDto> diffList = cqLabelRelateBaseService.getLabelsForQuestionList(questionList, LabelTypeEnum.DIFF.key());
        log.info("getQuestionDifficultyAnalyse-diffList={}", JsonUtil.toJson(diffList));

        //labelRelateDto中的questionId关联到quesRelateDto的questionId
        TreeMap<Integer, QuestionAnalyseDto> diffMap = new TreeMap<>();
        // Each label row adds its question's order number to the bucket for its difficulty level,
        // creating the bucket on first use.
        for (LabelRelateDto dto : diffList) {
            int intExtend = dto.getIntExtend();
            QuestionAnalyseDto analyseDto = diffMap.get(intExtend);
            if (analyseDto == null) {
                analyseDto = new QuestionAnalyseDto();
            }

            //题型、number添加到对应的difflevel的list中
            analyseDto.setTypeCode(dto.getCode());
            analyseDto.setTypeName(dto.getName());
            List<Long> questionNoList = analyseDto.getQuestionNoList();
            if (questionNoList == null) {
                questionNoList = new ArrayList<>();
                analyseDto.setQuestionNoList(questionNoList);
            }
            int orderNumber = orderNumberMap.get(dto.getQuestionId());   //题号
            questionNoList.add(Long.valueOf(orderNumber));
            diffMap.put(intExtend, analyseDto);
        }

        int questionCount = questionList.size();   //选题总数
        DecimalFormat decimalFormat = new DecimalFormat("0.00");  //格式化小数
        //每个题型总数，每个难度占总题数的比率，每种难度对应的题号
        for (Object key : diffMap.keySet()) {   // difficulty code
            QuestionAnalyseDto analyseDto = diffMap.get(key);

            int totalNum = analyseDto.getQuestionNoList().size();
            analyseDto.setTotalNum(totalNum);

            // For example, 3 questions at one level out of 12 selected gives 100 * 3 / 12 = 25.0,
            // formatted as "25.00%".
            String questionTypeRate = decimalFormat.format((double) 100 * totalNum / questionCount).concat("%");
            analyseDto.setQuestionTypeRate(questionTypeRate);

            resultList.add(diffMap.get(key));
        }
        return resultList;
    }

    /**
     * Returns one entry per third-party knowledge point. Because the grouping map is a HashMap,
     * the order of the result is not defined.
     */
    public List<QuestionAnalyseDto> getEndKnowledgeAnalyse(long workId) {
        log.info("getEndKnowledgeAnalyse-workId={}", workId);

        List<QuestionAnalyseDto> resultList = new ArrayList<>();
        // getQuestionList and the next line each load the same relate records for the work.
        List<Long> questionList = this.getQuestionList(workId);
        //选题序号  map : （questionId - 序号）
        List<QuestionRelateDto> quesRelateDtoList = questionRelateBaseService.getAllQuestionRelateDtosByWorkId(workId);
        Map<Long, Integer> orderNumberMap = quesRelateDtoList.stream().collect(Collectors.toMap(p -> p.getQuestionId(), p -> p.getOrderNumber()));

        //题目的知识点
        List<CqiKnowledgeRelateExtDto> knowledgeInfoList = cqiKnowledgeRelateBaseService.getKnowledgeInfo(questionList);
        log.info("getEndKnowledgeAnalyse-knowledgeInfoList={}", JsonUtil.toJson(knowledgeInfoList));

        //以thirdId为分组
        Map<String, Object> knowledgeKeyMap = new HashMap<>();
        for (CqiKnowledgeRelateExtDto relate : knowledgeInfoList) {
            String thirdpartyId = relate.getThirdpartyId();
            // Relation rows with no thirdpartyId are logged and left out of every group.
            if (StringUtils.isEmpty(thirdpartyId)) {
                log.info("getEndKnowledgeAnalyse-此试题在cqi_knowledge_relate表的某个知识点id在cqi_thirdparty_knowledge表没有找到对应的知识点,questionId={}", relate.getQuestionId());
                continue;
            }
            List<CqiKnowledgeRelateExtDto> relateDto = (List<CqiKnowledgeRelateExtDto>) knowledgeKeyMap.get(thirdpartyId);
            if (relateDto == null) {
                relateDto = new ArrayList<>();
                relateDto.add(relate);
            } else {
                relateDto.add(relate);
            }
            knowledgeKeyMap.put(thirdpartyId, relateDto);
        }
        log.info("getEndKnowledgeAnalyse-knowledgeKeyMap={}", JsonUtil.toJson(knowledgeKeyMap));
        int questionCount = questionList.size();
        for (String key : knowledgeKeyMap.keySet()) {
            List<CqiKnowledgeRelateExtDto> knList = (List<CqiKnowledgeRelateExtDto>) knowledgeKeyMap.get(key);
            log.info("getEndKnowledgeAnalyse-key={},knList={}", key, JsonUtil.toJson(knList));
            QuestionAnalyseDto form = new QuestionAnalyseDto();
            // A question linked to several knowledge points is counted in each of those groups, so
            // the rates can add up to more than 100%.
            for (CqiKnowledgeRelateExtDto questionDetail : knList) {
                long questionId = questionDetail.getQuestionId();
                List<Long> questionNoList = form.getQuestionNoList();
                if (questionNoList == null) {
                    questionNoList = new ArrayList<>();
                    form.setQuestionNoList(questionNoList);
                }
                // The question's order number from the relate records is used as its question
                // number.
                questionNoList.add(Long.valueOf(orderNumberMap.get(questionId)));   //题号
                form.setTypeCode(questionDetail.getThirdpartyId());
                form.setTypeName(questionDetail.getName());
            }
            DecimalFormat decimalFormat = new DecimalFormat("0.00");

            int totalNum = form.getQuestionNoList().size();
            form.setTotalNum(totalNum);

            // For example, 2 questions out of 8 selected gives "25.00%".
            String questionTypeRate = decimalFormat.format((double) 100 * totalNum / questionCount).concat("%");
            form.setQuestionTypeRate(questionTypeRate);
            resultList.add(form);
        }
        return resultList;
    }

    /**
     * Returns the work's question ids in the order the relate records are returned.
     */
    public List<Long> getQuestionList(long workId) {
        List<QuestionRelateDto> quesRelateDtoList = questionRelateBaseService.getAllQuestionRelateDtosByWorkId(workId);
        List<Long> questionList = quesRelateDtoList.stream().map(p -> p.getQuestionId()).collect(Collectors.toList());
        log.info("getQuestionList-questionList={}", JsonUtil.toJson(questionList));
        return questionList;
    }

}
