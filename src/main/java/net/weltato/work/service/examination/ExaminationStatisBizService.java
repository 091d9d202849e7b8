/*
 * Serves class exam statistics and per-question analysis for a work, reading Redis first and
 * falling back to stored rows or to fresh computation. getClassExamInfo tries the cache, then the
 * stored statistics row, and only then builds figures from transcripts and the class roster, which
 * it saves and caches. The ability, method and knowledge lookups follow one path: take the work's
 * top-level questions (parent id 0), fetch their relation rows, and pair each row with its
 * question's type. queryExaminationQuestionList4Explain joins the class's answers, question scores
 * and knowledge names into per-question rates and error counts. It returns them with the weakest
 * questions first.
 */
package net.weltato.work.service.examination;

import com.we.base.user.dto.UserDetailDto;
import com.we.base.utils.rate.RateUtil;
import com.we.core.common.util.CollectionUtil;
import com.we.core.common.util.JsonUtil;
import com.we.core.common.util.Util;
import com.we.core.db.util.BeanTransferUtil;
import com.we.core.redis.IRedisDao;
import com.we.core.redis.util.RedisDaoUtil;
import com.we.service.UserCacheService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.OptionalDouble;
import java.util.stream.Collectors;

import net.weltato.base.pquestion.dto.PersonKnowledgeRelateDto;
import net.weltato.base.pquestion.param.PersonKnowledgeRelateParam;
import net.weltato.base.pquestion.service.IPersonKnowledgeRelateBaseService;
import net.weltato.business.exercise.dto.NodeDto;
import net.weltato.business.exercise.service.INavigationService;
import net.weltato.business.matching.constant.ExaminationConstant;
import net.weltato.business.matching.dto.AnswerDto;
import net.weltato.business.matching.dto.ClassSubjectDayAnalyzeResult;
import net.weltato.business.matching.dto.ExaminationStatisDto;
import net.weltato.business.matching.dto.ExaminationTranscriptDto;
import net.weltato.business.matching.dto.QuestionBasketDto;
import net.weltato.business.matching.dto.QuestionRelateDto;
import net.weltato.business.matching.param.ClassExamBaseParam;
import net.weltato.business.matching.param.ClassSubjectDaySectionParam;
import net.weltato.business.matching.param.ClassSubjectParam;
import net.weltato.business.matching.param.ExaminationStatisAddParam;
import net.weltato.business.matching.param.base.AnswerParam;
import net.weltato.business.matching.service.IAnswerBaseService;
import net.weltato.business.matching.service.IExaminationStatisBaseService;
import net.weltato.common.question.dto.QuestionAbilityRelateDto;
import net.weltato.common.question.dto.QuestionMethodRelateDto;
import net.weltato.common.question.param.QuestionAbilityRelateParam;
import net.weltato.common.question.param.QuestionMethodRelateParam;
import net.weltato.common.question.service.IQuestionAbilityRelateBaseService;
import net.weltato.common.question.service.IQuestionMethodRelateBaseService;
import net.weltato.work.dto.examination.QuestionExplainResult;
import net.weltato.work.dto.question.QuestionAbilityRelateResult;
import net.weltato.work.dto.question.QuestionKnowledgeRelateResult;
import net.weltato.work.dto.question.QuestionMethodRelateResult;
import net.weltato.work.service.IQuestionBasketBizService;
import net.weltato.work.service.IQuestionRelateBizService;
import net.weltato.work.service.util.BeanTransUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 考试信息的业务层实现
 **/
@Service
public class ExaminationStatisBizService implements IExaminationStatisBizService {

    /**
     * Holds cached JSON for class statistics and for a work's ability and method relations, under
     * keys built by ExaminationConstant.
     */
    @Autowired
    private IRedisDao redisDao;

    @Autowired
    private IQuestionRelateBizService questionRelateBizService;

    @Autowired
    private IExaminationStatisBaseService examinationStatisBaseService;

    @Autowired
    private IExaminationTranscriptBizService examinationTranscriptBizService;

    @Autowired
    private IQuestionAbilityRelateBaseService questionAbilityRelateBaseService;

    @Autowired
    private IQuestionMethodRelateBaseService questionMethodRelateBaseService;

    @Autowired
    private IPersonKnowledgeRelateBaseService personKnowledgeRelateBaseService;

    @Autowired
    private INavigationService navigationService;

    @Autowired
    private UserCacheService userCacheService;

    @Autowired
    private IAnswerBaseService answerBaseService;

    @Autowired
    private IQuestionBasketBizService questionBasketBizService;

    /**
     * 根据班级id获取考试信息
     * @param classId
     * @return
     */
    @Override
    public ExaminationStatisDto getClassExamInfo(Long classId, Long workId) {
        // The three sources are tried in order: Redis, then the stored statistics row, then a
        // fresh computation. A stored row found here is also written back to Redis, so the next
        // call ends at the cache check.
        String cacheKey = ExaminationConstant.getExamClassStatisKey(classId, workId);
        if(redisDao.exists(cacheKey)){
            return RedisDaoUtil.getObjectValue(redisDao, cacheKey, ExaminationStatisDto.class);
        }

        ExaminationStatisDto statisDto = examinationStatisBaseService.queryClassExamInfo(classId, workId);
        if (!Util.isEmpty(statisDto)) {
            RedisDaoUtil.setKeyValue(redisDao, cacheKey, JsonUtil.toJson(statisDto));
            return statisDto;
        }

        // Reached only when neither the cache nor the store has this class and work. The computed
        // figures are inserted before they are cached, so after a cache loss the stored row is
        // found instead of recomputing.
        statisDto = statisticsClassExamInfo(classId, workId);
        examinationStatisBaseService.addOne(BeanTransferUtil.toObject(statisDto, ExaminationStatisAddParam.class));
        RedisDaoUtil.setKeyValue(redisDao, cacheKey, JsonUtil.toJson(statisDto));
        return statisDto;

    }

    /**
     * 根据试卷id查询试卷涉及的能力
     * @param workId
     * @return
     */
    @Override
    public List<QuestionAbilityRelateResult> queryWorkAbility(Long workId) {
        // Cached JSON comes back as a list of plain maps, so BeanTransUtil rebuilds the result
        // objects from them rather than deserialising the result type directly.
        String cacheKey = ExaminationConstant.getWorkQuestionAbilityRelatesKey(workId);
        if(redisDao.exists(cacheKey)){
            List<HashMap> mapList = JsonUtil.fromJsonAsList(HashMap.class, redisDao.get(cacheKey));
            return BeanTransUtil.mapToQuestionAbilityRelateResult(mapList);
        }

        List<QuestionAbilityRelateResult> result = getWorkAllAbility(workId);
        // Only a non-empty list is cached, so a work with no ability relations is queried again on
        // every call.
        if (!Util.isEmpty(result)){
            RedisDaoUtil.setKeyValue(redisDao, cacheKey, JsonUtil.toJson(result));
        }

        return result;
    }

    /**
     * 获取试卷涉及的所有方法
     * @param workId
     * @return
     */
    @Override
    public List<QuestionMethodRelateResult> queryWorkMethod(Long workId) {
        String cacheKey = ExaminationConstant.getWorkQuestionMethodRelatesKey(workId);
        if(redisDao.exists(cacheKey)){
            List<HashMap> mapList = JsonUtil.fromJsonAsList(HashMap.class, redisDao.get(cacheKey));
            return BeanTransUtil.mapToQuestionMethodRelateResult(mapList);
        }

        List<QuestionMethodRelateResult> result = getWorkAllMethod(workId);
        // Unlike the ability query, the method list is cached even when empty, so later calls for
        // such a work are answered from Redis.
        RedisDaoUtil.setKeyValue(redisDao, cacheKey, JsonUtil.toJson(result));
        return result;
    }

    /**
     * 获取试卷涉及的所有知识点
     * @param workId
     * @return
     */
    @Override
    public List<QuestionKnowledgeRelateResult> queryWorkKnowledge(long workId) {
        // No cache is used here; each call reloads the work's questions and their knowledge
        // relations.
        List<QuestionKnowledgeRelateResult> result = getWorkAllKnowledge(workId);

        return result;
    }

    /**
     * 查询具体某个班级的某个科目考试数量
     * @param param
     * @return
     */
    @Override
    public long queryClassSubjectExamNumber(ClassSubjectParam param) {
        return examinationStatisBaseService.queryClassSubjectExamNumber(param);
    }

    /**
     * 查询具体某个班级的某个科目时间段内的每天数据
     * @param param
     * @return
     */
    @Override
    public List<ClassSubjectDayAnalyzeResult> queryClassSubjectDailyScore(ClassSubjectDaySectionParam param) {
        List<ExaminationStatisDto> list = examinationStatisBaseService.queryByClassSubjectDaySection(param);
        // An empty or missing row list ends the call with an empty list before any formatting.
        if (Util.isEmpty(list)) {
            return Collections.emptyList();
        }
        SimpleDateFormat format = ExaminationConstant.getSimpleDateFormat();


        List<ClassSubjectDayAnalyzeResult> result = new ArrayList<>();
        list.stream().forEach(p -> {
            ClassSubjectDayAnalyzeResult analyzeResult = new ClassSubjectDayAnalyzeResult();
            analyzeResult.setWorkId(p.getWorkId());
            analyzeResult.setSubjectId(p.getSubjectId());
            analyzeResult.setCreateTime(p.getCreateTime());
            // One result per statistics row, not per day: two works created on the same day give
            // two entries with the same day string.
            analyzeResult.setDay(format.format(p.getCreateTime()));
            // Percentage of the full mark, e.g. an average of 72 out of 120 gives 100.0 * 72 / 120
            // = 60.0.
            analyzeResult.setScoringRate(100.0 * p.getAvgScore()/p.getTotalScore());
            result.add(analyzeResult);
        });
        return result;
    }

    /**
     * 根据班级ID、考试ID，获取考试详情
      * @param param
     * @return
     */
    @Override
    public List<QuestionExplainResult> queryExaminationQuestionList4Explain(ClassExamBaseParam param) {
        //获取作业涉及的所有题,只包含自己和子小题
        List<QuestionRelateDto> workQuestions = questionRelateBizService.getAllQuestionRelateDtosByWorkId(param.getWorkId());
        //父题小题的父Id集合
        List<Long> paretIds = workQuestions.stream().filter(p -> p.getParentQuestionId() > 0).map(p -> p.getParentQuestionId()).collect(Collectors.toList());
        //所有大题的题目id
        List<Long> largeQuestionIds = workQuestions.stream().filter(p -> p.getParentQuestionId() == 0).map(p -> p.getQuestionId()).collect(Collectors.toList());
        //所有小题的集合
        List<QuestionRelateDto> smallQuestions = Util.isEmpty(paretIds) ? workQuestions : workQuestions.stream().filter(p -> !paretIds.contains(p.getQuestionId())).collect(Collectors.toList());
        // Every per-question figure below is derived from this one list of the class's answers to
        // the work. Results are built for leaf questions only: any id that appears as another
        // row's parent is dropped, leaving sub-questions and childless top-level questions.
        List<AnswerDto> answerDtos = getAnswer(param.getClassId(), param.getWorkId());
        // Summed gain per question over all students, e.g. 30 answers averaging 6 give 180.
        Map<Long, Double> questionGainScore = answerDtos.parallelStream().collect(Collectors.groupingBy(AnswerDto::getQuestionId, Collectors.summingDouble(AnswerDto::getGainScore)));
        // Distinct answering students form the divisor of the class rate, so students without any
        // answer rows do not lower it.
        List<Long> userIdList = answerDtos.parallelStream().map(p -> p.getCreaterId()).distinct().collect(Collectors.toList());
        // Top ten students by total gain across the whole work, in rank order.
        Map<Long, Double> userIdTop10 = getLongDoubleMap(answerDtos);
        // Knowledge rows are fetched for top-level ids only, so a result gets knowledge names only
        // when its own id is a top-level question.
        List<PersonKnowledgeRelateDto> knowledgeList = getKnowledgeRelateDtos(largeQuestionIds);
        Map<String, String> knowledgeNameMap = getKnowledgeNodeNameMap(knowledgeList);
        List<QuestionExplainResult> result = BeanTransferUtil.toList(smallQuestions, QuestionExplainResult.class);
        result.parallelStream().forEach(p -> {
            Double aDouble = questionGainScore.getOrDefault(p.getQuestionId(), 0.0);
            List<Long> userIdTop10List = userIdTop10.entrySet().parallelStream().map(Map.Entry::getKey).collect(Collectors.toList());
            // Average gain of the top-ten students on this question; averagingDouble yields 0 when
            // none of them answered it. For example gains of 8, 9 and 10 average to 9.
            double avgScoringRate4Top10 = answerDtos.parallelStream().filter(m -> m.getQuestionId() == p.getQuestionId()).filter(m -> userIdTop10List.contains(m.getCreaterId())).collect(Collectors.averagingDouble(AnswerDto::getGainScore));
            // Any answer whose correct flag is anything other than 1 counts toward the error
            // number.
            long errorNumber = answerDtos.parallelStream().filter(m -> m.getQuestionId() == p.getQuestionId()).filter(m -> m.getCorrect() != 1).count();
            // Codes with no resolved node name are skipped and repeated names appear once, joined
            // with semicolons such as "A;B".
            String knowledges = knowledgeList.stream().filter(m -> m.getQuestionId() == p.getQuestionId()).filter(m -> (knowledgeNameMap.get(m.getKnowledgeCode()) != null)).map(m -> knowledgeNameMap.get(m.getKnowledgeCode())).distinct().collect(Collectors.joining(";"));
            OptionalDouble first = workQuestions.parallelStream().filter(m -> m.getQuestionId() == p.getQuestionId()).mapToDouble(QuestionRelateDto::getScore).findFirst();
            // The class rate is the question's summed gain divided by the number of distinct
            // answering students, then by the question's full score. For example, 180 / 30 / 10 =
            // 0.6 before RateUtil converts it. An unanswered question, or a class without answers,
            // gives 0. This relies on a matching work row with a score.
            p.setAvgScroingRate(RateUtil.getHundred2UnitRate(userIdList.isEmpty() ? 0.0 : aDouble / userIdList.size() / first.getAsDouble()));
            // The top-ten rate divides by the same full score, e.g. an average of 9 out of 10
            // gives 0.9 before conversion.
            p.setAvgScroingRate4Top10(RateUtil.getHundred2UnitRate(avgScoringRate4Top10 / first.getAsDouble()));
            p.setErrorNumber(new Long(errorNumber).intValue());
            p.setKnowledges(knowledges);
        });
        // Ascending class rate puts the weakest questions first; ties go to the lower top-ten
        // rate, then to the higher error number.
        return result.stream().sorted(Comparator.comparingDouble(QuestionExplainResult::getAvgScroingRate).
                thenComparing(
                        Comparator.comparing(QuestionExplainResult::getAvgScroingRate4Top10).
                                thenComparing(Comparator.comparingInt(QuestionExplainResult::getErrorNumber).reversed()))).collect(Collectors.toList());
    }

    /**
     * 获取分数TOP10
     * @param answerDtos
     * @return
     */
    public Map<Long, Double> getLongDoubleMap(List<AnswerDto> answerDtos) {
        // Each student's gain is summed over every answer in the list, whatever the question.
        Map<Long, Double> sutdentGainScore = answerDtos.parallelStream().
                collect(Collectors.groupingBy(AnswerDto::getCreaterId, Collectors.summingDouble(AnswerDto::getGainScore)));
        Map<Long, Double> userIdTop10 = new LinkedHashMap<>();
        // Sorting by total puts the highest first, and forEachOrdered keeps that order despite the
        // parallel stream. The LinkedHashMap preserves it, so iteration runs from the top student
        // down. With fewer than ten students the map is simply shorter.
        sutdentGainScore.entrySet().parallelStream()
                .sorted(Map.Entry.<Long, Double>comparingByValue().reversed()).limit(10)
                .forEachOrdered(e -> {
                    Double d = userIdTop10.put(e.getKey(), e.getValue());
                });
        return userIdTop10;
    }

    /**
     * Returns an empty string when Util.isEmpty flags the id or the user cache has no detail for
     * it, otherwise the cached full name.
     */
    private String getUserFullName(long studentId) {
        if (Util.isEmpty(studentId)) {
            return "";
        }

        UserDetailDto userDetailDto = userCacheService.getUserDetailDto(studentId);
        return Util.isEmpty(userDetailDto) ? "" : userDetailDto.getFullName();

    }

    /**
     * Produces one result per knowledge relation row of a top-level question, with the question's
     * type attached and the knowledge code set afterwards.
     */
    private List<QuestionKnowledgeRelateResult> getWorkAllKnowledge(long workId) {
        List<QuestionRelateDto> workQuestions = questionRelateBizService.getAllQuestionRelateDtosByWorkId(workId);
        if (Util.isEmpty(workQuestions)) {
            // When the work has no question rows, basket entries fetched with the work id are
            // converted to question rows and used instead.
            List<QuestionBasketDto> questionBasketDtos = questionBasketBizService.listByUserId(workId);
            workQuestions = BeanTransferUtil.toList(questionBasketDtos, QuestionRelateDto.class);
        }

        workQuestions = workQuestions.stream().filter(p -> p.getParentQuestionId() == 0).collect(Collectors.toList());
        List<Long> questionIdList = workQuestions.stream().map(p -> p.getQuestionId()).collect(Collectors.toList());
        List<PersonKnowledgeRelateDto> abilitys = getKnowledgeRelateDtos(questionIdList);
        // toMap throws IllegalStateException if a top-level question id occurs twice in the list.
        Map<Long, Integer> questionTypeMap = workQuestions.stream().collect(Collectors.toMap(QuestionRelateDto::getQuestionId, QuestionRelateDto::getQuestionType));
        List<QuestionKnowledgeRelateResult> result = new ArrayList<>();
        QuestionKnowledgeRelateResult target = null;
        for (PersonKnowledgeRelateDto ability : abilitys) {
            target = new QuestionKnowledgeRelateResult(ability.getQuestionId(), questionTypeMap.get(ability.getQuestionId()));
            target.setKnowledgeCode(ability.getKnowledgeCode());
            result.add(target);
        }

        return result;
    }

    /**
     * Wraps the ids in a parameter object and turns an empty lookup into an empty list, so callers
     * can stream the result without a check.
     */
    private List<PersonKnowledgeRelateDto> getKnowledgeRelateDtos(List<Long> questionIdList) {
        PersonKnowledgeRelateParam param = new PersonKnowledgeRelateParam();
        param.setQuestionIdList(questionIdList);
        List<PersonKnowledgeRelateDto> abilitys = personKnowledgeRelateBaseService.listAllByArbitrarilyParameters(param);
        if (Util.isEmpty(abilitys)) {
            return CollectionUtil.list();
        }
        return abilitys;
    }

    /**
     * 根据班级id获取考试信息
     * @param classId
     * @param workId
     * @return
     */
    private ExaminationStatisDto statisticsClassExamInfo(Long classId, Long workId) {
        //根据workId和班级id获取人员的成绩记录
        List<ExaminationTranscriptDto> transcriptDtoList = examinationTranscriptBizService.queryWorkClassTranscipt(workId, classId);
        // Absent students (completed -1) are no participants.
        transcriptDtoList = transcriptDtoList.stream().filter(p -> p.getCompleted() != -1).collect(Collectors.toList());

        // Class size comes from the student roster, independent of transcripts. Non-participants
        // are the roster size minus the filtered transcript count, e.g. 40 students and 36
        // transcripts give 4.
        List<Long> stuIds = userCacheService.list4ClassStudent(classId);

        ExaminationStatisDto statisDto = new ExaminationStatisDto();
        statisDto.setWorkId(workId);
        statisDto.setClassId(classId);
        statisDto.setClassSize(stuIds.size());

        if (!Util.isEmpty(transcriptDtoList)) {
            // Term, subject and total score are read from the first transcript only; the other
            // rows supply just their gain scores.
            ExaminationTranscriptDto dto = transcriptDtoList.get(0);
            statisDto.setTermId(dto.getTermId());
            statisDto.setSubjectId(dto.getSubjectId());
            statisDto.setTotalScore(dto.getTotalScore());
            statisDto.setParticipantNumber(transcriptDtoList.size());

            // get() cannot fail here because the list was checked to be non-empty just above.
            statisDto.setMaxScore(transcriptDtoList.stream().max(Comparator.comparingDouble(ExaminationTranscriptDto::getGainScore)).get().getGainScore());
            statisDto.setMinScore(transcriptDtoList.stream().min(Comparator.comparingDouble(ExaminationTranscriptDto::getGainScore)).get().getGainScore());
            statisDto.setAvgScore(transcriptDtoList.stream().collect(Collectors.averagingDouble(ExaminationTranscriptDto::getGainScore)));
        }
        // With no transcripts the participant number keeps the new DTO's default, and score fields
        // are left unset.
        statisDto.setNonParticipantNumber(stuIds.size() - statisDto.getParticipantNumber());
        return statisDto;
    }

    /**
     * One result per method relation row of a top-level question, so a question with two methods
     * yields two entries. An empty relation lookup returns the empty list before the type map is
     * built.
     */
    private List<QuestionMethodRelateResult> getWorkAllMethod(Long workId) {
        List<QuestionMethodRelateResult> result = new ArrayList<>();
        List<QuestionRelateDto> workQuestions = questionRelateBizService.getAllQuestionRelateDtosByWorkId(workId);
        workQuestions = workQuestions.stream().filter(p -> p.getParentQuestionId() == 0).collect(Collectors.toList());
        List<Long> questionIdList = workQuestions.stream().map(p -> p.getQuestionId()).collect(Collectors.toList());
        QuestionMethodRelateParam param = new QuestionMethodRelateParam();
        param.setQuestionIdList(questionIdList);
        List<QuestionMethodRelateDto> abilitys = questionMethodRelateBaseService.listAllByArbitrarilyParameters(param);
        if(Util.isEmpty(abilitys)) {
            return result;
        }

        Map<Long, Integer> questionTypeMap = workQuestions.stream().collect(Collectors.toMap(QuestionRelateDto::getQuestionId, QuestionRelateDto::getQuestionType));
        QuestionMethodRelateResult target = null;
        for (QuestionMethodRelateDto ability : abilitys) {
            target = new QuestionMethodRelateResult(
                    ability.getQuestionId(),
                    questionTypeMap.get(ability.getQuestionId()),
                    ability.getMethodId(),
                    ability.getName()
            );
            result.add(target);
        }

        return result;
    }

    /**
     * Same path as the method lookup, but over ability relations: top-level questions, their
     * relation rows, then one result per row with the question type.
     */
    private List<QuestionAbilityRelateResult> getWorkAllAbility(long workId) {
        List<QuestionRelateDto> workQuestions = questionRelateBizService.getAllQuestionRelateDtosByWorkId(workId);
        workQuestions = workQuestions.stream().filter(p -> p.getParentQuestionId() == 0).collect(Collectors.toList());
        List<Long> questionIdList = workQuestions.stream().map(p -> p.getQuestionId()).collect(Collectors.toList());
        QuestionAbilityRelateParam param = new QuestionAbilityRelateParam();
        param.setQuestionIdList(questionIdList);
        List<QuestionAbilityRelateDto> abilitys = questionAbilityRelateBaseService.listAllByArbitrarilyParameters(param);
        List<QuestionAbilityRelateResult> result = new ArrayList<>();
        if (Util.isEmpty(abilitys)) {
            return result;
        }

        Map<Long, Integer> questionTypeMap = workQuestions.stream().collect(Collectors.toMap(QuestionRelateDto::getQuestionId, QuestionRelateDto::getQuestionType));
        QuestionAbilityRelateResult target = null;
        for (QuestionAbilityRelateDto ability : abilitys) {
            target = new QuestionAbilityRelateResult(
                  ability.getQuestionId(),
                  questionTypeMap.get(ability.getQuestionId()),
                  ability.getAbilityId(),
                  ability.getName()
            );
            result.add(target);
        }
        return result;
    }


    /**
     * 获取涉及到的知识点列表
     * @param codeList
     * @return
     */
    private Map<String, List<NodeDto>> getKnowledgeNodeListMap(List<String> codeList) {
        // The navigation service takes an array, so the codes are copied into one; repeated codes
        // are passed through as they are. Returned nodes are grouped by tfcode, the value later
        // matched against knowledge codes.
        String[] codes = new String[codeList.size()];
        codeList.toArray(codes);
        List<NodeDto> naviList = navigationService.queryByCodes(codes);

        return naviList.stream().collect(Collectors.groupingBy(NodeDto::getTfcode));
    }

    /**
     * Maps each knowledge code to the name of the first node found for it, storing a null name as
     * an empty string. Codes with no node are absent from the map, and empty input returns an
     * empty map without calling the navigation service.
     */
    private Map<String, String> getKnowledgeNodeNameMap(List<PersonKnowledgeRelateDto> knowledgeList) {
        if (Util.isEmpty(knowledgeList)) {
            return Collections.emptyMap();
        }

        List<String> codeList = knowledgeList.stream().map(p -> p.getKnowledgeCode()).collect(Collectors.toList());
        Map<String, List<NodeDto>> map = getKnowledgeNodeListMap(codeList);
        Map<String, String> result = new HashMap<>();
        for (Map.Entry<String, List<NodeDto>> entry : map.entrySet()) {
            result.put(entry.getKey(), entry.getValue().get(0).getName() == null ? "" : entry.getValue().get(0).getName());
        }

        return result;
    }

    /**
     * Builds an answer query for one class and one work and returns whatever list the base service
     * gives back.
     */
    private List<AnswerDto> getAnswer(Long classId, Long workId) {
        AnswerParam answerParam = new AnswerParam();
        answerParam.setWorkId(workId);
        answerParam.setClassId(classId);
        List<AnswerDto> answerDtos = answerBaseService.getAnswerByParam(answerParam);
        return answerDtos;
    }
}
