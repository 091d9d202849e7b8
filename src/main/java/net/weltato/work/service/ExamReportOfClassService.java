/*
 * Builds class-level exam reports: a score rate for each knowledge point, and a list of suggested
 * follow-up questions. The knowledge analysis joins three lookups by question id: the work's
 * question relations (question number and full score), the class's average scores for the work's
 * releases, and knowledge links. It then groups the links by thirdpartyId and sums each group
 * through dealQuestionInfo and getDoubleResult. The suggestion path numbers suggestions within
 * each original question and attaches question detail and knowledge names.
 */
package net.weltato.work.service;

import com.we.base.release.service.IReleaseBaseService;
import com.we.core.common.util.JsonUtil;
import com.we.core.common.util.Util;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.weltato.business.matching.dto.QuestionRelateDto;
import net.weltato.business.matching.service.IAnswerBaseService;
import net.weltato.business.matching.service.IQuestionRelateBaseService;
import net.weltato.integration.dto.CqiKnowledgeRelateExtDto;
import net.weltato.integration.dto.ThirdpartyKnowledgeDto;
import net.weltato.integration.service.ICqiKnowledgeRelateBaseService;
import net.weltato.work.dto.QuestionCommonDetailDto;
import net.weltato.work.dto.SuggestQuestion;
import net.weltato.work.form.ExamAnalyseReportFormExt;
import net.weltato.work.form.QuestionAnalyseFormExt;
import net.weltato.work.form.QuestionBaseTypeFormExt;
import net.weltato.work.form.QuestionDetailFormExt;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class ExamReportOfClassService implements IExamReportOfClassService {

    private final static Logger log = LoggerFactory.getLogger(ExamReportOfClassService.class);

    @Autowired
    private IAnswerBaseService answerBaseService;
    @Autowired
    private ICqiKnowledgeRelateBaseService cqiKnowledgeRelateBaseService;
    @Autowired
    private IQuestionRelateBizService questionRelateBizService;
    @Autowired
    private IQuestionBizService questionBizService;
    @Autowired
    private IQuestionRelatingService questionRelatingService;
    @Autowired
    IQuestionRelateBaseService questionRelateBaseService;
    @Autowired
    private IReleaseBaseService releaseBaseService;

    public QuestionAnalyseFormExt getKnowledgeAnalyseOfClass(ExamAnalyseReportFormExt reportForm) {
        QuestionAnalyseFormExt resForm = new QuestionAnalyseFormExt();
        log.info("getKnowledgeAnalyseOfClass-reportForm={}", JsonUtil.toJson(reportForm));
        List<QuestionRelateDto> quesRelateDtoList = questionRelateBaseService.getAllQuestionRelateDtosByWorkId(reportForm.getWorkId());
        // Collectors.toMap throws IllegalStateException on a repeated key, so each question must
        // appear only once among the work's relations.
        Map<Long, QuestionRelateDto> quesRelateMap = quesRelateDtoList.stream().collect(Collectors.toMap(p -> p.getQuestionId(), p -> p));
        log.info("getKnowledgeAnalyseOfClass-quesRelateMap={}", JsonUtil.toJson(quesRelateMap));
        List<Long> questionList = quesRelateDtoList.stream().map(p -> p.getQuestionId()).collect(Collectors.toList());
        // getReleaseId takes an array of class ids, so the single class is wrapped in a
        // one-element array.
        long[] classIds = {reportForm.getClassId()};
        List<Long> releaseIdList = releaseBaseService.getReleaseId(reportForm.getWorkId(), classIds);
        log.info("getKnowledgeAnalyseOfClass-classIds={},releaseId={}", JsonUtil.toJson(classIds), JsonUtil.toJson(releaseIdList));

        List<QuestionDetailFormExt> questionScoreList = answerBaseService.getAverageScoreByQuestionId(reportForm.getWorkId(), reportForm.getClassId(), releaseIdList);
        // Averages are keyed by question id; toMap also throws if a question repeats or an average
        // is null.
        Map<Long, Double> scoreMap = questionScoreList.stream().collect(Collectors.toMap(p -> p.getQuestionId(), p -> p.getAverageScore()));
        log.info("getKnowledgeAnalyseOfClass-questionScoreList={},questionList={}", JsonUtil.toJson(questionScoreList), JsonUtil.toJson(questionList));

        List<CqiKnowledgeRelateExtDto> knowledgeInfoList = cqiKnowledgeRelateBaseService.getKnowledgeInfo(questionList);
        Map<String, Object> knowledgeKeyMap = new HashMap<String, Object>();
        for (CqiKnowledgeRelateExtDto relate : knowledgeInfoList) {//一个questionId对应多个key
            String thirdpartyId = relate.getThirdpartyId();
            // Rows are grouped by thirdpartyId, so a question linked to two knowledge points is
            // counted in both groups. The map holds Object values, hence the cast back to a list.
            List<CqiKnowledgeRelateExtDto> relateDto = (List<CqiKnowledgeRelateExtDto>) knowledgeKeyMap.get(thirdpartyId);
            if (relateDto == null) {
                relateDto = new ArrayList<CqiKnowledgeRelateExtDto>();
                relateDto.add(relate);
            } else {
                relateDto.add(relate);
            }
            knowledgeKeyMap.put(thirdpartyId, relateDto);
        }
        log.info("getKnowledgeAnalyseOfClass-knowledgeKeyMap={},knowledgeInfoList={}", JsonUtil.toJson(knowledgeKeyMap), JsonUtil.toJson(knowledgeInfoList));
        List<QuestionBaseTypeFormExt> quesKnowledgeList = new ArrayList<QuestionBaseTypeFormExt>();
        // Each knowledge group yields one form; HashMap key order is not fixed, but the sort at
        // the end sets the output order.
        for (String key : knowledgeKeyMap.keySet()) {
            List<CqiKnowledgeRelateExtDto> knList = (List<CqiKnowledgeRelateExtDto>) knowledgeKeyMap.get(key);

            log.info("getKnowledgeAnalyseOfClass-key={},knList={}", key, JsonUtil.toJson(knList));
            QuestionBaseTypeFormExt form = new QuestionBaseTypeFormExt();
            // For each question in the group, the question number and full score come from the
            // relation map, and the class average comes from the score map.
            for (CqiKnowledgeRelateExtDto questionDetail : knList) {
                long questionId = questionDetail.getQuestionId();
                QuestionDetailFormExt formExt = new QuestionDetailFormExt();
                QuestionRelateDto relateDto = quesRelateMap.get(questionId);
                formExt.setQuestionNo(relateDto.getOrderNumber());
                formExt.setScore(relateDto.getScore());
                formExt.setAverageScore(scoreMap.get(questionId));
                formExt.setKnowledgeCode(questionDetail.getThirdpartyId());
                formExt.setKnowledgeName(questionDetail.getName());
                dealQuestionInfo(form, formExt);
            }
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            double totalScore = form.getTotalScore();
            String averageScoreStr = form.getAverageScore();
            // The running average is kept as a String in the form, so it is parsed back here. With
            // totalScore 10 and averageScore 7.5, the rate is 0.75 and the text is "75.00%". A
            // totalScore of 0 gives NaN or Infinity through double division instead of an
            // exception.
            Double averageScore = Double.valueOf(averageScoreStr);
            form.setGainScoreRateD(averageScore / totalScore);
            String gainScoreRate = decimalFormat.format(100 * averageScore / totalScore).concat("%");
            form.setGainScoreRate(gainScoreRate);
            quesKnowledgeList.add(form);
        }
        // Sorted ascending, so knowledge points with the lowest gain rate come first.
        quesKnowledgeList.sort((o1, o2) -> o1.getGainScoreRateD().compareTo(o2.getGainScoreRateD()));
        resForm.setQuesKnowledgeList(quesKnowledgeList);
        return resForm;
    }

    /**
     * Folds one question into its knowledge group. It sets the type code and name from the row,
     * appends the question number, and adds the full score and the average through
     * getDoubleResult. A missing average string counts as 0. Scores 4 and 6 with averages 3.5 and
     * 2.0 give a total of 10.0 and an average of "5.5".
     */
    public void dealQuestionInfo(QuestionBaseTypeFormExt form, QuestionDetailFormExt questionDetail) {
        form.setTypeCode(questionDetail.getKnowledgeCode());
        form.setTypeName(questionDetail.getKnowledgeName());
        List<Integer> questionNoList = form.getQuestionNoList();
        if (questionNoList == null) {
            questionNoList = new ArrayList<Integer>();
            form.setQuestionNoList(questionNoList);
        }
        questionNoList.add(questionDetail.getQuestionNo());
        double totalScore = form.getTotalScore();
        totalScore = getDoubleResult(questionDetail.getScore(), totalScore);
        form.setTotalScore(totalScore);
        double averageScore = 0.0;
        if (!StringUtils.isEmpty(form.getAverageScore())) {
            averageScore = Double.valueOf(form.getAverageScore());
        }
        averageScore = getDoubleResult(questionDetail.getAverageScore(), averageScore);
        form.setAverageScore(String.valueOf(averageScore));
    }

    public double getDoubleResult(double param1, double param2) {/* 避免 0.6 + 0.7 = 1.2999999999999998 这类精度误差 */
        // Double.toString gives the shortest decimal form, so BigDecimal adds 0.6 and 0.7 as exact
        // decimals; new BigDecimal(double) would keep the binary error.
        BigDecimal p1 = new BigDecimal(Double.toString(param1));
        BigDecimal p2 = new BigDecimal(Double.toString(param2));
        return p1.add(p2).doubleValue();
    }

    /**
     * Suggestions are grouped by original question number, and each group is numbered 1, 2, ... in
     * list order. The objects are updated in place, so the returned list carries the levels. This
     * must run before the loop, because titles read the level: the second suggestion for question
     * 3 gets the title "3.2".
     */
    public List<SuggestQuestion> getSuggestQuestion(ExamAnalyseReportFormExt form, Integer useRange) {
        List<SuggestQuestion> suggestQuestionList = questionRelateBizService.getSuggestQuestion(form.getWorkId(), useRange);
        suggestQuestionList.stream().collect(Collectors.groupingBy(SuggestQuestion::getOrderQuestionNo)).entrySet().forEach(entry -> {
            for (int i = 0; i < entry.getValue().size(); i++) {
                entry.getValue().get(i).setSuggestLevel(i + 1);
            }
        });
        for (SuggestQuestion entity : suggestQuestionList) {
            // Each suggestion triggers its own detail lookup and knowledge lookup, so cost grows
            // with the list size.
            QuestionCommonDetailDto questionCommonDetailDto = questionBizService.getQuestionCommonDetailDto(entity.getQuestionId(), entity.getQuestionType());
            entity.setQuestionCommonDetailDto(questionCommonDetailDto);
            setYoudaKnowledge(entity);
            entity.setTitle(entity.getOrderQuestionNo() + "." + entity.getSuggestLevel());
        }
        return suggestQuestionList;
    }

    /**
     * Writes into the detail DTO set just before, so it must run after setQuestionCommonDetailDto.
     * An empty lookup result leaves the DTO's knowledge names unchanged.
     */
    private void setYoudaKnowledge(SuggestQuestion suggestQuestion) {
        List<ThirdpartyKnowledgeDto> list = questionRelatingService.queryYoudaoKonwledge(suggestQuestion.getQuestionId());
        if (!Util.isEmpty(list)) {
            suggestQuestion.getQuestionCommonDetailDto().setKnowledgeNameList(list.stream().map(p -> 
            p.getName()).collect(Collectors.toList()));
        }
    }

}
