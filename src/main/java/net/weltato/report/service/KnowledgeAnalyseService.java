/*
 * Builds knowledge-point loss reports and school or class subject-average comparisons for exams.
 * For a work id, each question's full score and average gained score are keyed by question id. The
 * knowledge relations of those questions are then grouped by third-party knowledge id into
 * chapter-level entries with summed total and lost scores. Those entries may be grouped again
 * under the first parent returned for each code. The average-score queries rank current results
 * with shared ranks for ties, attach the difference from a previous exam when one is given, and
 * finally reorder by school or class id.
 */
package net.weltato.report.service;

import com.we.base.classes.dto.ClassDto;
import com.we.base.classes.service.IClassBaseService;
import com.we.core.common.util.ExceptionUtil;
import com.we.core.common.util.JsonUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.weltato.business.matching.dto.QuestionRelateDto;
import net.weltato.business.matching.service.IAnswerBaseExtService;
import net.weltato.business.matching.service.IAnswerBaseService;
import net.weltato.business.matching.service.IQuestionRelateBaseService;
import net.weltato.integration.dto.CqiKnowledgeRelateExtDto;
import net.weltato.integration.dto.ThirdpartyKnowledgeDto;
import net.weltato.integration.param.ThirdKnowledgeSelectParam;
import net.weltato.integration.service.ICqiKnowledgeRelateBaseService;
import net.weltato.integration.service.IThirdpartyKnowledgeBaseService;
import net.weltato.question.dto.TranscriptDto;
import net.weltato.question.param.TranscriptSearchParam;
import net.weltato.question.service.ITranscriptBaseService;
import net.weltato.report.dto.AvgSubjectScoreDto;
import net.weltato.report.dto.ExamScoreDetailDto;
import net.weltato.report.dto.ExamSubjectDto;
import net.weltato.report.dto.KnowledgeDto;
import net.weltato.report.enums.ExamSubjectEnum;
import net.weltato.report.param.ExamScoreBizSearchParam;
import net.weltato.report.param.KnowledgeAnalyseParam;
import net.weltato.work.form.ExamAnalyseReportFormExt;

import org.apache.commons.lang.ArrayUtils;
import org.nutz.json.Json;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * Holds no state besides the injected base services; each method builds its own maps and lists per
 * call.
 */
@Service
public class KnowledgeAnalyseService implements IKnowledgeAnalyseService {
    private static final Logger log = LoggerFactory.getLogger(KnowledgeAnalyseService.class);

    @Autowired
    IQuestionRelateBaseService questionRelateBaseService;
    @Autowired
    public ICqiKnowledgeRelateBaseService cqiKnowledgeRelateBaseService;

    @Autowired
    public IExamSubjectBaseService examSubjectBaseService;
    @Autowired
    public IExamScoreDetailBaseService examScoreDetailBaseService;

    @Autowired
    IThirdpartyKnowledgeBaseService thirdpartyKnowledgeBaseService;
    @Autowired
    ITranscriptBaseService transcriptBaseService;
    @Autowired
    IClassBaseService classBaseService;
    @Autowired
    IExamScoreBaseService examScoreBaseService;
    @Autowired
    IAnswerBaseService answerBaseService;
    @Autowired
    IAnswerBaseExtService answerBaseExtService;

    /**
     * getWorkIdInfo
     * <p>
     * 获取知识点分析的workId和topicPackId
     */
    public void getWorkIdInfo(KnowledgeAnalyseParam param) {

        log.info("getWorkIdInfo-param={}", param);

        // The looked-up ids are copied back onto the caller's param, so the caller reads workId
        // and topicPackId from the same object it passed in; nothing is returned.
        KnowledgeAnalyseParam resParam = examSubjectBaseService.getWorkIdInfo(param);

        param.setTopicPackId(resParam.getTopicPackId());
        param.setWorkId(resParam.getWorkId());

    }

    /**
     * getKnowledgeAnalyse
     * <p>
     * 知识点分析
     */
    public List<KnowledgeDto> getKnowledgeAnalyse(KnowledgeAnalyseParam param) {

        log.info("getKnowledgeAnalyse-param={}", JsonUtil.toJson(param));
        //获取单个试卷包下试题对应的知识点信息
        Long workId = param.getWorkId();
        List<QuestionRelateDto> quesRelateDtoList = questionRelateBaseService.getAllQuestionRelateDtosByWorkId(workId);
        // Full score per question id; Collectors.toMap throws IllegalStateException if a question
        // id appears twice in the work.
        Map<Long, Double> scoreMap = quesRelateDtoList.stream().collect(Collectors
                .toMap(p -> p.getQuestionId(), p -> p.getScore()));

        log.info("getKnowledgeAnalyse-quesRelateDtoList={},scoreMap={}", JsonUtil.toJson(quesRelateDtoList)
                , JsonUtil.toJson(scoreMap));

        List<ExamScoreDetailDto> detailDtoList = examScoreDetailBaseService.getverageScore(param);//获取班级平均分
        // Average gained score per question, keyed like scoreMap so each question id can be looked
        // up in both maps.
        Map<Long, Double> gainScoreMap = detailDtoList.stream().collect(Collectors
                .toMap(p -> p.getQuestionId(), p -> p.getAverageScore()));

        log.info("getKnowledgeAnalyse-detailDtoList={},gainScoreMap={}", JsonUtil.toJson(detailDtoList)
                , JsonUtil.toJson(gainScoreMap));

        // Knowledge is looked up for every question of the work; each related question then needs
        // an entry in both scoreMap and gainScoreMap, because dealQuestionInfo unboxes the values
        // and a missing one throws NullPointerException.
        List<Long> questionList = quesRelateDtoList.stream()
                .map(p -> p.getQuestionId()).collect(Collectors.toList());
        // 获取知识点
        List<CqiKnowledgeRelateExtDto> knowledgeInfoList = cqiKnowledgeRelateBaseService.getKnowledgeInfo(questionList);

        log.info("getKnowledgeAnalyse-questionList={},knowledgeInfoList={}", JsonUtil.toJson(questionList)
                , JsonUtil.toJson(knowledgeInfoList));

        //取得章节知识点
        List<KnowledgeDto> endKnowledgeList = getEndKnowledgeAnalyse(knowledgeInfoList, scoreMap, gainScoreMap);

        log.info("getKnowledgeAnalyse-endKnowledgeList={}", JsonUtil.toJson(endKnowledgeList));

        //取得一级知识点
        List<KnowledgeDto> firstKnowledgeList = getFirstKnowledgeAnalyse(endKnowledgeList);

        // Only the first-level grouping is returned; chapter entries survive as each first-level
        // entry's child list, and chapter entries whose code has no parent are dropped.
        return firstKnowledgeList;
    }

    /**
     * getEndKnowledgeAnalyse
     * <p>
     * 获取章节下的知识点
     */
    public List<KnowledgeDto> getEndKnowledgeAnalyse(List<CqiKnowledgeRelateExtDto> knowledgeInfoList
            , Map<Long, Double> scoreMap, Map<Long, Double> gainScoreMap) {

        //将知识点根据code存储
        Map<String, Object> knowledgeKeyMap = new HashMap<>();

        // Relations are grouped by third-party knowledge id in a HashMap, so the order of the
        // resulting entries is not defined.
        for (CqiKnowledgeRelateExtDto relate : knowledgeInfoList) {
            String thirdpartyId = relate.getThirdpartyId();

            // Values are stored as Object, so each read casts back to the list type that is put in
            // below.
            List<CqiKnowledgeRelateExtDto> relateDto = (List<CqiKnowledgeRelateExtDto>)
                    knowledgeKeyMap.get(thirdpartyId);

            if (relateDto == null) {
                relateDto = new ArrayList<>();
            }
            relateDto.add(relate);
            knowledgeKeyMap.put(thirdpartyId, relateDto);
        }

        /**
         * 结果列表
         */
        List<KnowledgeDto> endKnowledgeList=new ArrayList<>();


        // One KnowledgeDto per distinct knowledge id; every group holds at least one relation, so
        // loseScore is always set before it is parsed below.
        for (String key : knowledgeKeyMap.keySet()) {

            //获取Key下知识点
            List<CqiKnowledgeRelateExtDto> knList = (List<CqiKnowledgeRelateExtDto>) knowledgeKeyMap.get(key);

            log.info("getEndKnowledgeAnalyse-key={},knList={}", key, JsonUtil.toJson(knList));

            KnowledgeDto form = new KnowledgeDto();

            // Several questions can point at the same knowledge id; each one adds its full score
            // and lost score onto this one form.
            for (CqiKnowledgeRelateExtDto questionDetail : knList) {

                //处理同名知识点对应的试题信息
                dealQuestionInfo(form, questionDetail, scoreMap, gainScoreMap);

            }

            //小数0格式化
            DecimalFormat decimalFormat = new DecimalFormat("0.00");

            double totalScore = form.getTotalScore();

            String loseScoreStr = form.getLoseScore();

            Double loseScore = Double.valueOf(loseScoreStr);
            // Lost share of the total, e.g. 2.5 lost of 10 gives 0.25; a total of zero gives NaN
            // or infinity, which the BigDecimal constructor rejects with NumberFormatException.
            double resultD = loseScore / totalScore;

            // new BigDecimal(double) takes the exact binary value, then rounds HALF_UP to four
            // places: 1/3 becomes 0.3333, which formats as "33.33%".
            BigDecimal bg = new BigDecimal(resultD).setScale(4, RoundingMode.HALF_UP);

            // The numeric rate is kept as a fraction such as 0.3333, while the string set below is
            // a percentage with two decimals.
            form.setLoseScoreRateD(bg.doubleValue());

            //失分率
            String loseScoreRate = decimalFormat.format(100 * bg.doubleValue()).concat("%");

            form.setLoseScoreRate(loseScoreRate);

            endKnowledgeList.add(form);

        }


        return endKnowledgeList;

    }

    /**
     * dealQuestionInfo
     * <p>
     * 处理同名知识点对应的试题信息
     */
    public void dealQuestionInfo(KnowledgeDto form, CqiKnowledgeRelateExtDto questionDetail
            , Map<Long, Double> scoreMap, Map<Long, Double> gainScoreMap) {
        // Called once per relation of one knowledge id, accumulating onto the shared form; the
        // descriptive fields are overwritten on every call, so the values from the last relation
        // in the group remain.
        long questionId = questionDetail.getQuestionId();

        form.setKnowledgeCode(questionDetail.getThirdpartyId());
        form.setKnowledgeName(questionDetail.getName());
        form.setThirdpartyType(questionDetail.getThirdpartyType());
        // Subject and term ids are narrowed to int here; getTopKnowledge later widens them back to
        // long for its query.
        form.setSubjectId((int) questionDetail.getSubjectId());
        form.setTermId((int) questionDetail.getTermId());


        // The question id list is created on the first relation and appended to afterwards; a
        // question related to the same knowledge id twice is listed twice.
        List<Long> questionNoList = form.getQuestionIdS();

        if (questionNoList == null) {
            questionNoList = new ArrayList<>();
            form.setQuestionIdS(questionNoList);
        }

        questionNoList.add(questionDetail.getQuestionId());


        // Adds this question's full score from scoreMap to the running total using decimal-string
        // addition.
        double totalScore = form.getTotalScore();
        //总分累加
        totalScore = getDoubleResult(scoreMap.get(questionId), totalScore);

        form.setTotalScore(totalScore);


        double loseScore = 0;

        // The running loss lives on the form as a string; an empty or null value means this is the
        // first relation, so the loss starts at 0.
        if (!StringUtils.isEmpty(form.getLoseScore())) {

            loseScore = Double.valueOf(form.getLoseScore());
        }

        //减去一个值得时候，精度丢失
        double loseScoreTemp = getSubtractResult(scoreMap.get(questionId), gainScoreMap.get(questionId));

        //累加
        loseScore = getDoubleResult(loseScoreTemp, loseScore);

        // Stored back as text, e.g. full score 5.0 with average 3.2 adds 1.8 to a prior 0.0,
        // giving "1.8"; the next call and the rate step parse it again.
        form.setLoseScore(String.valueOf(loseScore));
    }

    /**
     * Adds two doubles through BigDecimal built from Double.toString, so decimal inputs add as
     * decimals: 0.1 + 0.2 gives 0.3 rather than 0.30000000000000004. NaN or infinite inputs make
     * the BigDecimal constructor throw NumberFormatException.
     */
    public double getDoubleResult(double param1, double param2) {
        BigDecimal p1 = new BigDecimal(Double.toString(param1));
        BigDecimal p2 = new BigDecimal(Double.toString(param2));
        return (p1.add(p2).doubleValue());
    }

    /**
     * Same decimal-string approach for param1 minus param2: 0.3 − 0.1 gives 0.2 instead of
     * 0.19999999999999998.
     */
    public double getSubtractResult(double param1, double param2) {
        BigDecimal p1 = new BigDecimal(Double.toString(param1));
        BigDecimal p2 = new BigDecimal(Double.toString(param2));
        return (p1.subtract(p2).doubleValue());
    }


    /**
     * getFirstKnowledgeAnalyse
     * <p>
     * 根据query查询条件获取一级知识点分析
     */
    public List<KnowledgeDto> getFirstKnowledgeAnalyse(List<KnowledgeDto> endKnowledgeList) {

        // Chapter entries grouped by the id of their parent knowledge.
        Map<String, Object> knowledgeKeyMap = new HashMap<>();

        // Parent id to parent name, used to name each first-level entry; a later write for the
        // same id replaces the earlier one.
        Map<String, Object> topMap = new HashMap<>();

        //第三方知识点结构
        ThirdpartyKnowledgeDto resDto;


        // Makes one getParentKnowledgeList call per chapter entry.
        for (KnowledgeDto knowledgeDto : endKnowledgeList) {


            String knowledgeCode = knowledgeDto.getKnowledgeCode();
            // getTopKnowledge returns null when the code has no parent; such a point is skipped.
            // The first entry of the parent list becomes the grouping key.
            resDto = getTopKnowledge(knowledgeCode
                    , knowledgeDto.getThirdpartyType(), knowledgeDto.getTermId(), knowledgeDto.getSubjectId());

            if (resDto == null) {
                log.info("getFirstKnowledgeAnalyse-no parent knowledge,knowledgeCode={}", knowledgeCode);
                continue;
            }

            topMap.put(resDto.getThirdpartyId(), resDto.getName());

            List<KnowledgeDto> firstKnowledgeS =
                    (List<KnowledgeDto>) knowledgeKeyMap.get(resDto.getThirdpartyId());

            if (firstKnowledgeS == null) {
                firstKnowledgeS = new ArrayList<>();
            }

            firstKnowledgeS.add(knowledgeDto);


            knowledgeKeyMap.put(resDto.getThirdpartyId(), firstKnowledgeS);

        }

        /**
         * 一级知识点
         */
        List<KnowledgeDto> firstKnowledgeList = new ArrayList<>();
        // Iteration again follows HashMap order, so first-level entries come out in no defined
        // order.
        for (String key : knowledgeKeyMap.keySet()) {

            //获取知识点
            List<KnowledgeDto> knList = (List<KnowledgeDto>) knowledgeKeyMap.get(key);

            KnowledgeDto firstKnowledge = dealKnowledgeInfo(key, knList, topMap);

            firstKnowledgeList.add(firstKnowledge);

        }

        return firstKnowledgeList;
    }


    /**
     * dealKnowledgeInfo
     * <p>
     * 汇总一级知识点下的总分、失分和失分率
     */
    public KnowledgeDto dealKnowledgeInfo(String firstKnowledgeCode
            , List<KnowledgeDto> knList, Map<String, Object> topMap) {

        // The first-level entry takes its code from the grouping key and its name from topMap,
        // attaches the child list unchanged, and gets only summed scores from its children.
        KnowledgeDto firstKnowledge = new KnowledgeDto();
        firstKnowledge.setKnowledgeCode(firstKnowledgeCode);
        firstKnowledge.setKnowledgeName((String) topMap.get(firstKnowledgeCode));

        firstKnowledge.setEndKnowledgeDtoS(knList);

        double totalScore = 0;

        double loseScore = 0;

        for (KnowledgeDto dto : knList) {

            // Sums use the same decimal-string addition as the chapter level, with each child's
            // loss parsed from its string; children totals 10 and 6 with losses 2.5 and 1.5 give
            // 16 and 4.0, rate 0.25, "25.00%".
            totalScore = getDoubleResult(dto.getTotalScore(), totalScore);

            double loseScoreTemp = Double.valueOf(dto.getLoseScore());

            loseScore = getDoubleResult(loseScoreTemp, loseScore);

        }

        firstKnowledge.setTotalScore(totalScore);
        firstKnowledge.setLoseScore(String.valueOf(loseScore));


        // Same four-place rounding and zero-total behaviour as the chapter rate; knList is never
        // empty, since a group exists only after an add.
        double resultD = loseScore / totalScore;

        BigDecimal bg = new BigDecimal(resultD).setScale(4, RoundingMode.HALF_UP);

        firstKnowledge.setLoseScoreRateD(bg.doubleValue());


        //小数点格式化
        DecimalFormat decimalFormat = new DecimalFormat("0.00");

        //失分率
        String loseScoreRate = decimalFormat.format(100 * bg.doubleValue()).concat("%");

        firstKnowledge.setLoseScoreRate(loseScoreRate);


        return firstKnowledge;
    }


    /**
     * Queries all parent knowledge of a code within its type, term and subject, and returns the
     * first element of the list, or null when the list is null or empty.
     */
    public ThirdpartyKnowledgeDto getTopKnowledge(String knowledge
            , int thirdpartyType, int termId, int subjectId) {

        ThirdKnowledgeSelectParam param = new ThirdKnowledgeSelectParam();

        param.setThirdpartyId(knowledge);
        param.setThirdpartyType(thirdpartyType);
        param.setTermId((long) termId);
        param.setSubjectId((long) subjectId);

        log.info("getTopKnowledge-param={}", JsonUtil.toJson(param));

        //获取所有父知识点
        List<ThirdpartyKnowledgeDto> knowledgeList =
                thirdpartyKnowledgeBaseService.getParentKnowledgeList(param);

        log.info("getTopKnowledge-knowledgeList={}", JsonUtil.toJson(knowledgeList));

        if (knowledgeList != null && knowledgeList.size() > 0) {
            return knowledgeList.get(0);
        }

        return null;
    }


    /**
     * getSchoolReportParam
     * <p>
     * 获取学校报告参数
     */
    public ExamAnalyseReportFormExt getSchoolReportParam(KnowledgeAnalyseParam param) {

        log.info("getSchoolReportParam-param={}", JsonUtil.toJson(param));

        ExamAnalyseReportFormExt reportForm = new ExamAnalyseReportFormExt();

        String schoolId = param.getSchoolId();
        // Without a school id the school comes from the class's organization id; this path
        // requires classId to parse as a Long.
        if (StringUtils.isEmpty(schoolId)) {

            ClassDto classDto = classBaseService.get(Long.valueOf(param.getClassId()));

            schoolId = String.valueOf(classDto.getOrganizationId());
        }

        reportForm.setSchoolId(schoolId);

        //获取WorkId和topicPackId
        KnowledgeAnalyseParam resParam = examSubjectBaseService.getWorkIdInfo(param);

        reportForm.setWorkId(resParam.getWorkId());
        reportForm.setTopicPackId(resParam.getTopicPackId());

        //获取学校成绩单
        TranscriptSearchParam transcript = new TranscriptSearchParam();
        // The transcript is looked up by the resolved work, topic pack and school, so schoolId
        // must parse as a long here.
        transcript.setWorkId(resParam.getWorkId());
        transcript.setTopicPackId(resParam.getTopicPackId());
        transcript.setSchoolId(Long.parseLong(schoolId));

        log.info("getSchoolReportParam-transcript={}", JsonUtil.toJson(transcript));
        TranscriptDto dto = transcriptBaseService.getSchoolsByTopicPackId(transcript);

        // A missing transcript, or one with id 0, means the report has not been generated; a
        // business exception is thrown instead of returning a partial form.
        if(dto==null || dto.getId()==0){
              throw ExceptionUtil.bEx("报告还未生成");
        }

        reportForm.setTranscriptId(dto.getId());

        // The transcript's class ids are JSON array text, parsed to Long[] and unboxed for the
        // form; ArrayUtils.toPrimitive throws NullPointerException on a null element.
        Long[] classIds = Json.fromJsonAsArray(Long.class, dto.getClassIds());

        reportForm.setGradeClassIds(ArrayUtils.toPrimitive(classIds));

        return reportForm;
    }

    /**
     * qrySchoolAvgScoreOfSubject
     * <p>
     * 查询学校学科平均分
     */
    public List<AvgSubjectScoreDto> qrySchoolAvgScoreOfSubject(ExamScoreBizSearchParam param) {

        log.info("qrySchoolAvgScoreOfSubject-param={}", JsonUtil.toJson(param));

        List<AvgSubjectScoreDto> avgList = new ArrayList<>();

        //考试id
        long examId = param.getExamId();


        int subjectId = param.getSubjectId();

        //处理查询学校下的学科平均分
        List<Long> schools = param.getSchoolIdList();

        // An empty or missing school list returns an empty list without any query.
        if (schools == null || schools.size() == 0) {
            log.info("qrySchoolAvgScoreOfSubject--学校列表为空");
            return avgList;
        }

        // Current-exam averages are ranked before anything else, so ranks reflect this exam only;
        // previous-exam averages feed only the difference.
        List<AvgSubjectScoreDto> avgDtoList = examScoreBaseService
                .qrySchoolAvgScoreOfSubject(examId, subjectId, schools, param.getSubjectCategory());

        log.info("qrySchoolAvgScoreOfSubject-avgDtoList={}", JsonUtil.toJson(avgDtoList));

        //排序
        avgList = sortScore(avgDtoList);

        //上次考试id
        long lastExamId = param.getLastExamId();

        // Stays empty when lastExamId is 0 or less, which leaves lastAvgScore and score unset on
        // every row.
        List<AvgSubjectScoreDto> avgDtoLastList = new ArrayList<>();
        //上次考试存在的情况

        if (lastExamId > 0) {

            avgDtoLastList = examScoreBaseService
                    .qrySchoolAvgScoreOfSubject(lastExamId, subjectId, schools, param.getSubjectCategory());

            log.info("qrySchoolAvgScoreOfSubject-avgDtoLastList={}", JsonUtil.toJson(avgDtoLastList));

        }

        // Ranking and contrast both act on the same DTOs, then the list is re-sorted by numeric
        // school id, so rows come out in id order but keep their ranks; Double.valueOf sorts "9"
        // before "10" and throws NumberFormatException on a non-numeric id.
        List<AvgSubjectScoreDto> resultList =
                getResultsContrast(avgList, avgDtoLastList, examId, subjectId, param.getSubjectCategory());

        //排序
        resultList.sort((o1, o2) ->
                Double.valueOf(o1.getSchoolId()).compareTo(Double.valueOf(o2.getSchoolId())));

        return resultList;
    }

    /**
     * sortScore
     * <p>
     * 按平均分降序排名，同分同名次
     */
    public List<AvgSubjectScoreDto> sortScore(List<AvgSubjectScoreDto> avgDtoList) {

        // Rows are grouped by exact average and the groups sorted high to low, so equal averages
        // share a rank and the next rank skips: averages 90, 90, 85 get ranks 1, 1, 3.
        List<Map.Entry<Double, List<AvgSubjectScoreDto>>> list =
                avgDtoList.stream().
                        collect(Collectors.groupingBy(AvgSubjectScoreDto::getAvgScore))
                        .entrySet().stream()
                        .sorted((s1, s2) ->
                                -Double.compare(s1.getKey(), s2.getKey()))
                        .collect(Collectors.toList());

        List<AvgSubjectScoreDto> avgList = new ArrayList<>();

        // index is the rank of the current group and advances by the group size, which produces
        // the skip after ties.
        int index = 1;
        for (Map.Entry<Double, List<AvgSubjectScoreDto>> entry : list) {
            log.info("qrySchoolAvgScoreOfSubject-key={},value={}", entry.getKey(), JsonUtil.toJson(entry.getValue()));

            List<AvgSubjectScoreDto> listTemp = entry.getValue();

            for (AvgSubjectScoreDto dtoTemp : listTemp) {

                dtoTemp.setRanking(index);

                avgList.add(dtoTemp);
            }

            index += listTemp.size();
        }
        return avgList;
    }


    /**
     * Mutates and returns the given list; rows are matched to the previous exam by school id, and
     * a previous-exam list with a repeated school id makes toMap throw IllegalStateException.
     */
    public List<AvgSubjectScoreDto> getResultsContrast(List<AvgSubjectScoreDto> avgList,
                                                       List<AvgSubjectScoreDto> avgDtoLastList, long examId
            , int subjectId, int subjectCategory) {

        Map<String, Double> scoreMap = new HashMap<>();

        if (avgDtoLastList != null && avgDtoLastList.size() > 0) {
            scoreMap = avgDtoLastList.stream().collect(Collectors
                    .toMap(p -> p.getSchoolId(), p -> p.getAvgScore()));
        }


        //最后结果处理
        for (int i = 0; i < avgList.size(); i++) {
            AvgSubjectScoreDto avgDto = avgList.get(i);

            avgDto.setExamId(examId);
            avgDto.setSubjectId(subjectId);
            avgDto.setSubjectCategory(subjectCategory);

            //处理上次考试的平均分
            Double lastAvgScore = scoreMap.get(avgDto.getSchoolId());

            // Rows with no previous-exam average keep lastAvgScore and score unset; otherwise
            // score is current minus previous, e.g. 82.5 against 80.0 gives "2.5", negative for a
            // drop.
            if (lastAvgScore != null) {
                //上次考试
                avgDto.setLastAvgScore(String.valueOf(lastAvgScore));

                //处理本次和上次考试分数的下降上升情况
                double score = getSubtractResult(avgDto.getAvgScore(), lastAvgScore);

                avgDto.setScore(String.valueOf(score));
            }
        }

        return avgList;
    }


    /**
     * qryClassAvgScoreOfSubject
     * <p>
     * 查询班级学科平均分
     */
    public List<AvgSubjectScoreDto> qryClassAvgScoreOfSubject(ExamScoreBizSearchParam param) {

        log.info("qryClassAvgScoreOfSubject-param={}", JsonUtil.toJson(param));

        List<AvgSubjectScoreDto> avgList = new ArrayList<>();

        //考试id
        long examId = param.getExamId();


        int subjectId = param.getSubjectId();

        //处理查询班级下的学科平均分
        List<Long> classIds = param.getClassIdList();

        // An empty or missing class list returns an empty list and skips both queries.
        if (classIds == null || classIds.size() == 0) {
            log.info("qryClassAvgScoreOfSubject--班级列表不能为空");
            return avgList;
        }

        List<AvgSubjectScoreDto> avgDtoList = examScoreBaseService
                .qryClassAvgScoreOfSubject(examId, subjectId, classIds, param.getSubjectCategory());

        log.info("qryClassAvgScoreOfSubject-avgDtoList={}", JsonUtil.toJson(avgDtoList));

        //排序处理
        avgList = sortScore(avgDtoList);

        List<AvgSubjectScoreDto> avgDtoLastList = new ArrayList<>();
        //上次考试存在的情况

        long lastExamId = param.getLastExamId();
        if (lastExamId > 0) {

            avgDtoLastList = examScoreBaseService
                    .qryClassAvgScoreOfSubject(lastExamId, subjectId, classIds, param.getSubjectCategory());

            log.info("qrySchoolAvgScoreOfSubject-avgDtoLastList={}", JsonUtil.toJson(avgDtoLastList));

        }

        // Class rows use the class-keyed contrast and are finally ordered by numeric class id,
        // keeping the ranks assigned earlier.
        List<AvgSubjectScoreDto> resultList = getResultsContrastExt(avgList
                , avgDtoLastList, examId, subjectId, param.getSubjectCategory());

        //排序
        resultList.sort((o1, o2) ->
                Long.valueOf(o1.getClassId()).compareTo(Long.valueOf(o2.getClassId())));

        return resultList;
    }

    /**
     * getSubjectsByExamId
     * <p>
     * 根据考试id获取学科信息
     */
    public List<ExamSubjectDto> getSubjectsByExamId(long examId) {

        log.info("getSubjectsByExamId--examId={}", examId);

        List<ExamSubjectDto> examSubjectDtos =
                examSubjectBaseService.listByExamId(examId);

        // No subjects yields null rather than an empty list, so callers have to check for null.
        if (examSubjectDtos == null || examSubjectDtos.size() == 0) {

            log.info("getSubjectsByExamId-此考试没有学科-examId={}", examId);
            return null;
        }

        // Each subject's display name comes from the enum matched to its subject id combined with
        // its category, and is written onto the same DTOs that are returned.
        examSubjectDtos.stream().forEach(p -> {

            //学科code
            ExamSubjectEnum subjectEnum = ExamSubjectEnum.getEnum((int) p.getSubjectId());

            //学科类别
            ExamSubjectEnum.Subject subject
                    = new ExamSubjectEnum.Subject(subjectEnum, p.getSubjectCategory());

            //学科名称
            p.setSubjectName(subject.getSubjectName());
        });

        return examSubjectDtos;

    }

    /**
     * Same contrast as getResultsContrast but matched on class id, converted to a string so it
     * fits the String-keyed map.
     */
    public List<AvgSubjectScoreDto> getResultsContrastExt(List<AvgSubjectScoreDto> avgList,
                                                          List<AvgSubjectScoreDto> avgDtoLastList, long examId
            , int subjectId, int subjectCategory) {

        Map<String, Double> scoreMap = new HashMap<>();

        if (avgDtoLastList != null && avgDtoLastList.size() > 0) {
            scoreMap = avgDtoLastList.stream().collect(Collectors
                    .toMap(p -> String.valueOf(p.getClassId()), p -> p.getAvgScore()));
        }

        //最后结果处理
        for (int i = 0; i < avgList.size(); i++) {
            AvgSubjectScoreDto avgDto = avgList.get(i);

            avgDto.setExamId(examId);
            avgDto.setSubjectId(subjectId);
            avgDto.setSubjectCategory(subjectCategory);

            //处理上次考试的平均分
            Double lastAvgScore = scoreMap.get(String.valueOf(avgDto.getClassId()));

            if (lastAvgScore != null) {
                //上次考试
                avgDto.setLastAvgScore(String.valueOf(lastAvgScore));

                //处理本次和上次考试分数的下降上升情况
                double score = getSubtractResult(avgDto.getAvgScore(), lastAvgScore);

                avgDto.setScore(String.valueOf(score));
            }
        }

        return avgList;
    }

    /**
     * getKnowledgeAnalyseByWorkId
     * <p>
     * 根据workId和班级获取章节知识点分析
     */
    @Override
    public List<KnowledgeDto> getKnowledgeAnalyseByWorkId(KnowledgeAnalyseParam param){
        log.info("getKnowledgeAnalyseByWorkId-param={}",JsonUtil.toJson(param));

        //获取单个试卷包下试题对应的知识点信息
        Long workId = param.getWorkId();

        // Unlike getKnowledgeAnalyse, averages come from the answers of the given classes, and the
        // chapter-level list is returned without first-level grouping.
        List<QuestionRelateDto> quesRelateDtoList = questionRelateBaseService.getAllQuestionRelateDtosByWorkId(workId);

        Map<Long, Double> scoreMap = quesRelateDtoList.stream().collect(Collectors.toMap(p -> p.getQuestionId(), p -> p.getScore()));

        log.info("getKnowledgeAnalyseByWorkId-quesRelateDtoList={},scoreMap={}",JsonUtil.toJson(quesRelateDtoList),JsonUtil.toJson(scoreMap));

        //统计班级平均分
        List<ExamScoreDetailDto> detailDtoList = answerBaseExtService.qryAverageScoreOfQuestionId(param.getWorkId(),param.getClassIdList());

        // No answer data for these classes returns null, not an empty list.
        if(CollectionUtils.isEmpty(detailDtoList)){

            log.info("getKnowledgeAnalyseByWorkId-此workId下be_answer表没有这些班级的数据,workId={}",workId);

            return null;

        }

        Map<Long, Double> gainScoreMap = detailDtoList.stream().collect(Collectors.toMap(p -> p.getQuestionId(), p -> p.getAverageScore()));

        log.info("getKnowledgeAnalyseByWorkId-detailDtoList={},gainScoreMap={}",JsonUtil.toJson(detailDtoList),JsonUtil.toJson(gainScoreMap));

        // Knowledge is looked up for every question of the work, so each related question must
        // have an average in gainScoreMap or dealQuestionInfo throws NullPointerException.
        List<Long> questionList = quesRelateDtoList.stream()
                .map(p -> p.getQuestionId()).collect(Collectors.toList());
        // 获取知识点
        List<CqiKnowledgeRelateExtDto> knowledgeInfoList = cqiKnowledgeRelateBaseService.getKnowledgeInfo(questionList);

        log.info("getKnowledgeAnalyseByWorkId-questionList={},knowledgeInfoList={}",JsonUtil.toJson(questionList),JsonUtil.toJson(knowledgeInfoList));

        //取得章节知识点
        List<KnowledgeDto> endKnowledgeList = getEndKnowledgeAnalyse(knowledgeInfoList,scoreMap,gainScoreMap);

        log.info("getKnowledgeAnalyseByWorkId-endKnowledgeList={}",JsonUtil.toJson(endKnowledgeList));

        // One entry per knowledge id, in HashMap iteration order.
        return endKnowledgeList;
    }


}
