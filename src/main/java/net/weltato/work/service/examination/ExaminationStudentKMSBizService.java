/*
 * Computes, caches and analyses how the students of one class scored on an exam (a "work") by
 * ability, method and knowledge point. Each queryOrStatistics* method first checks that the class
 * has a release for the work. It then reads stored per-student rows and, only when none exist,
 * computes them from per-question student scoring rates and saves them with addBatchSync. The
 * history and day-section queries read averages already stored by the base services and map each
 * rate to a ScoringRateDiscributionEnum level. The knowledge analyses combine answer records,
 * question relations and a knowledge-to-question map to build per-knowledge-point average, minimum
 * and maximum rates. Names come from the first node in the knowledge node map.
 */
package net.weltato.work.service.examination;

import com.we.base.common.enums.question.QuestionDiffEnum;
import com.we.base.release.dto.ReleaseDto;
import com.we.base.user.dto.UserDetailDto;
import com.we.base.utils.rate.RateUtil;
import com.we.core.common.util.ExceptionUtil;
import com.we.core.common.util.Util;
import com.we.core.db.util.BeanTransferUtil;
import com.we.service.UserCacheService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import net.weltato.business.exercise.dto.NodeDto;
import net.weltato.business.exercise.service.INavigationService;
import net.weltato.business.matching.dto.AnswerDto;
import net.weltato.business.matching.dto.ExaminationStudentAbilityDto;
import net.weltato.business.matching.dto.ExaminationStudentKnowledgeDto;
import net.weltato.business.matching.dto.ExaminationStudentMethodDto;
import net.weltato.business.matching.dto.ExaminationSuggestQuestionParam;
import net.weltato.business.matching.dto.KnowledgeBaseDto;
import net.weltato.business.matching.dto.KnowledgeHistoryDiscributionResult;
import net.weltato.business.matching.dto.KnowledgeSimpleDto;
import net.weltato.business.matching.dto.QuestionRelateDto;
import net.weltato.business.matching.dto.StudentCorrectRate;
import net.weltato.business.matching.enums.ScoringRateDiscributionEnum;
import net.weltato.business.matching.param.ClassExamBaseParam;
import net.weltato.business.matching.param.ClassStudentSubjectParam;
import net.weltato.business.matching.param.ClassSubjectParam;
import net.weltato.business.matching.param.ExaminationStudentAbilityAddParam;
import net.weltato.business.matching.param.ExaminationStudentKnowledgeAddParam;
import net.weltato.business.matching.param.ExaminationStudentMethodAddParam;
import net.weltato.business.matching.param.StudentAbilityDaySectionParam;
import net.weltato.business.matching.param.StudentMethodDaySectionParam;
import net.weltato.business.matching.param.StudentSubjectParam;
import net.weltato.business.matching.param.base.AnswerParam;
import net.weltato.business.matching.service.AnswerBaseService;
import net.weltato.business.matching.service.IExaminationStudentAbilityBaseService;
import net.weltato.business.matching.service.IExaminationStudentKnowledgeBaseService;
import net.weltato.business.matching.service.IExaminationStudentMethodBaseService;
import net.weltato.common.question.dto.AbilityMethodStructureDto;
import net.weltato.common.question.service.IAbilityMethodStructureBaseService;
import net.weltato.work.dto.QuestionCommonDetailDto;
import net.weltato.work.dto.examination.ExaminationKnowledgeRate;
import net.weltato.work.dto.examination.KnowledgeAnalyzeResult;
import net.weltato.work.dto.question.KAMScoringRateLevel;
import net.weltato.work.dto.question.KAMScoringRateLevelDaily;
import net.weltato.work.dto.question.QuestionAbilityRelateResult;
import net.weltato.work.dto.question.QuestionKnowledgeRelateResult;
import net.weltato.work.dto.question.QuestionMethodRelateResult;
import net.weltato.work.dto.question.QuestionScoringRate;
import net.weltato.work.dto.question.QuestionStudentScoreRate;
import net.weltato.work.dto.question.QuestionUnionPrimaryKey;
import net.weltato.work.service.IQuestionBizService;
import net.weltato.work.service.IQuestionRelateBizService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring service whose collaborators are all field-injected; it keeps no mutable state of its own,
 * so each call works only on data it loads itself.
 */
@Service
public class ExaminationStudentKMSBizService implements IExaminationStudentKMSBizService{

    /**
     * Stores per-student ability rows keyed by work and class, and serves subject averages and
     * day-section rows read from those stored rows.
     */
    @Autowired
    IExaminationStudentAbilityBaseService examinationStudentAbilityBaseService;

    @Autowired
    IExaminationStudentMethodBaseService examinationStudentMethodBaseService;

    @Autowired
    IExaminationStudentKnowledgeBaseService examinationStudentKnowledgeBaseService;

    /**
     * Resolves ability and method ids to structure records; both history queries take the display
     * name from here.
     */
    @Autowired
    IAbilityMethodStructureBaseService abilityMethodStructureBaseService;

    /**
     * Supplies the release record that every queryOrStatistics* call requires, plus the
     * per-question, per-student scoring rates used in the computations.
     */
    @Autowired
    private IExaminationTranscriptBizService examinationTranscriptBizService;

    /**
     * Supplies, for a work, the relation rows that link each question to an ability, a method or a
     * knowledge code.
     */
    @Autowired
    private IExaminationStatisBizService examinationStatisBizService;

    @Autowired
    private IQuestionRelateBizService questionRelateBizService;

    @Autowired
    private IQuestionBizService questionBizService;

    @Autowired
    private INavigationService navigationService;

    /**
     * Maps knowledge codes to node lists (the name is taken from the first node) and a work id to
     * its knowledge-code-to-question rows.
     */
    @Autowired
    private WorkQuestionKnowledgeRelate workQuestionKnowledgeRelate;

    /**
     * Used only to look up full names of the lowest- and highest-scoring students when the
     * analysis asks for them.
     */
    @Autowired
    private UserCacheService userCacheService;

    /**
     * Source of raw answer rows (gain score and answering student) used by getAnswer.
     */
    @Autowired
    AnswerBaseService answerBaseService;

    /**
     * Read-through cache for ability rows: the release check runs first, so a class with no
     * release for the work always gets the business exception, even if rows were stored earlier.
     */
    @Override
    public List<ExaminationStudentAbilityDto> queryOrStatisticsExamStudentAbility(long workId, long classId) {
        ReleaseDto releaseDto = examinationTranscriptBizService.queryWorkReleaseDto(workId, classId);
        if (Util.isEmpty(releaseDto)){
            throw ExceptionUtil.bEx("班级未进行该考试");
        }

        //查询缓存表
        List<ExaminationStudentAbilityDto> abilityDtoList = examinationStudentAbilityBaseService.queryRecord(workId, classId);
        // A non-empty stored list counts as a cache hit and is returned without recomputation, so
        // stored rows are never refreshed here.
        if (!Util.isEmpty(abilityDtoList)){
            return abilityDtoList;
        }

        // Computes one row per (ability, student) pair from the per-question rates of this class
        // and work.
        abilityDtoList = statisticsExamStudentAbility(releaseDto, workId, classId);

        // Only a non-empty result is persisted; an empty computation is redone on every call
        // because nothing is stored for it.
        if (!Util.isEmpty(abilityDtoList)){
            examinationStudentAbilityBaseService.addBatchSync(
                    BeanTransferUtil.toList(abilityDtoList, ExaminationStudentAbilityAddParam.class));
        }
        return abilityDtoList;
    }

    /**
     * Same release check, cache read, compute and store sequence as the ability query, applied to
     * method rows.
     */
    @Override
    public List<ExaminationStudentMethodDto> queryOrStatisticsExamStudentMethod(long workId, long classId) {
        ReleaseDto releaseDto = examinationTranscriptBizService.queryWorkReleaseDto(workId, classId);
        if (Util.isEmpty(releaseDto)){
            throw ExceptionUtil.bEx("班级未进行该考试");
        }

        //查询缓存表
        List<ExaminationStudentMethodDto> methodDtoList = examinationStudentMethodBaseService.queryRecord(workId, classId);
        if (!Util.isEmpty(methodDtoList)){
            return methodDtoList;
        }

        methodDtoList = statisticsExamStudentMethod(releaseDto, workId, classId);

        if (!Util.isEmpty(methodDtoList)){
            examinationStudentMethodBaseService.addBatchSync(
                    BeanTransferUtil.toList(methodDtoList, ExaminationStudentMethodAddParam.class));
        }
        return methodDtoList;
    }

    /**
     * Same sequence for knowledge rows; the local list keeps the name abilityDtoList even though
     * it holds knowledge rows.
     */
    @Override
    public List<ExaminationStudentKnowledgeDto> queryOrStatisticsExamStudentKnowledge(long workId, long classId) {
        ReleaseDto releaseDto = examinationTranscriptBizService.queryWorkReleaseDto(workId, classId);
        if (Util.isEmpty(releaseDto)){
            throw ExceptionUtil.bEx("班级未进行该考试");
        }

        //查询缓存表
        List<ExaminationStudentKnowledgeDto> abilityDtoList = examinationStudentKnowledgeBaseService.queryRecord(workId, classId);
        if (!Util.isEmpty(abilityDtoList)){
            return abilityDtoList;
        }

        abilityDtoList = statisticsExamStudentKnowledge(releaseDto, workId, classId);

        if (!Util.isEmpty(abilityDtoList)){
            examinationStudentKnowledgeBaseService.addBatchSync(
                    BeanTransferUtil.toList(abilityDtoList, ExaminationStudentKnowledgeAddParam.class));
        }
        return abilityDtoList;
    }

    /**
     * Turns the stored per-ability averages for a student and subject into levelled rows; each row
     * costs one structure lookup, and a missing structure yields an empty name rather than an
     * error.
     */
    @Override
    public List<KAMScoringRateLevel> queryStudentAbilityHistory(StudentSubjectParam param) {
        List<ExaminationStudentAbilityDto> list = examinationStudentAbilityBaseService.statisticsStudentSubjectAbilityAvg(param);

        List<KAMScoringRateLevel> result = new ArrayList<>();
        KAMScoringRateLevel level = null;
        for (ExaminationStudentAbilityDto examinationStudentAbilityDto : list){
            level = new KAMScoringRateLevel();
            level.setId(examinationStudentAbilityDto.getAbilityId());
            level.setScoringRate(examinationStudentAbilityDto.getScoringRate());
            // The level is the key of the enum bucket that the average scoring rate falls into.
            level.setScoringRateLevel(ScoringRateDiscributionEnum.getByScore(level.getScoringRate()).key());
            AbilityMethodStructureDto dto = abilityMethodStructureBaseService.get(level.getId());
            level.setName(Util.isEmpty(dto)?"":dto.getName());
            result.add(level);
        }

        return result;
    }

    /**
     * Method averages are resolved through the same ability/method structure service, so method
     * ids are looked up in the same table as ability ids.
     */
    @Override
    public List<KAMScoringRateLevel> queryStudentMethodHistory(StudentSubjectParam param) {
        List<ExaminationStudentMethodDto> list = examinationStudentMethodBaseService.statisticsStudentSubjectMethodAvg(param);

        List<KAMScoringRateLevel> result = new ArrayList<>();
        KAMScoringRateLevel level = null;
        for (ExaminationStudentMethodDto examinationStudentAbilityDto : list){
            level = new KAMScoringRateLevel();
            level.setId(examinationStudentAbilityDto.getMethodId());
            level.setScoringRate(examinationStudentAbilityDto.getScoringRate());
            level.setScoringRateLevel(ScoringRateDiscributionEnum.getByScore(level.getScoringRate()).key());
            AbilityMethodStructureDto dto = abilityMethodStructureBaseService.get(level.getId());
            level.setName(Util.isEmpty(dto)?"":dto.getName());
            result.add(level);
        }

        return result;
    }

    /**
     * Day-section rows keep the stored creation time and get a level, but no name lookup is done,
     * unlike the history queries.
     */
    @Override
    public List<KAMScoringRateLevelDaily> queryStudentAbilityDaySectionAnalyze(StudentAbilityDaySectionParam param) {
        List<ExaminationStudentAbilityDto> list = examinationStudentAbilityBaseService.queryStudentAbilityDaySectionAnalyze(param);

        List<KAMScoringRateLevelDaily> result = new ArrayList<>();
        KAMScoringRateLevelDaily scoringRateLevelDaily = null;
        for (ExaminationStudentAbilityDto examinationStudentAbilityDto : list) {
            scoringRateLevelDaily = new KAMScoringRateLevelDaily();
            scoringRateLevelDaily.setCreateTime(examinationStudentAbilityDto.getCreateTime());
            scoringRateLevelDaily.setId(examinationStudentAbilityDto.getAbilityId());
            scoringRateLevelDaily.setScoringRate(examinationStudentAbilityDto.getScoringRate());
            scoringRateLevelDaily.setScoringRateLevel(ScoringRateDiscributionEnum
                    .getByScore(examinationStudentAbilityDto.getScoringRate()).key());
            result.add(scoringRateLevelDaily);
        }

        return result;
    }

    /**
     * Method counterpart of the ability day-section query, with the same mapping and no name
     * lookup.
     */
    @Override
    public List<KAMScoringRateLevelDaily> queryStudentMethodDaySectionAnalyze(StudentMethodDaySectionParam param) {
        List<ExaminationStudentMethodDto> list = examinationStudentMethodBaseService.queryStudentMethodDaySectionAnalyze(param);

        List<KAMScoringRateLevelDaily> result = new ArrayList<>();
        KAMScoringRateLevelDaily scoringRateLevelDaily = null;
        for (ExaminationStudentMethodDto examinationStudentAbilityDto : list) {
            scoringRateLevelDaily = new KAMScoringRateLevelDaily();
            scoringRateLevelDaily.setCreateTime(examinationStudentAbilityDto.getCreateTime());
            scoringRateLevelDaily.setId(examinationStudentAbilityDto.getMethodId());
            scoringRateLevelDaily.setScoringRate(examinationStudentAbilityDto.getScoringRate());
            scoringRateLevelDaily.setScoringRateLevel(ScoringRateDiscributionEnum
                    .getByScore(examinationStudentAbilityDto.getScoringRate()).key());
            result.add(scoringRateLevelDaily);
        }

        return result;
    }

    /**
     * Runs the knowledge analysis with student names but without difficulty, then sorts ascending
     * by scoring rate, breaking ties by average difficulty and then by the maximum student rate.
     */
    @Override
    public List<KnowledgeAnalyzeResult> queryKnowledgeAnalyze(Long classId, Long workId) {
        List<KnowledgeAnalyzeResult> result = statisticsExamKnowledgeAnalyze(classId, workId,false,true);

        result = result.stream().sorted(Comparator.comparingDouble(KnowledgeAnalyzeResult::getScroingRate)
                .thenComparingDouble(KnowledgeAnalyzeResult::getAvgDiff)
                .thenComparingDouble(KnowledgeAnalyzeResult::getMaxScoringRate))
                .collect(Collectors.toList());

        return result;
    }

    /**
     * Reads only stored knowledge rows and never triggers computation, so an exam that has not yet
     * been through queryOrStatisticsExamStudentKnowledge yields an empty list. Note that
     * queryRecord takes the work id first, while this method takes the class id first.
     */
    @Override
    public List<StudentCorrectRate> queryKnowledgeCorrectDiscribution(Long classId, Long workId, String knowledgeCode) {

        List<ExaminationStudentKnowledgeDto> list = examinationStudentKnowledgeBaseService.queryRecord(workId, classId);
        // Codes are matched case-insensitively, so stored codes that differ from the argument only
        // in letter case still count.
        list = list.stream().filter(p->p.getKnowledgeCode().equalsIgnoreCase(knowledgeCode)).collect(Collectors.toList());

        List<StudentCorrectRate> result = new ArrayList<>();
        StudentCorrectRate correctRate = null;
        for (int i = 0; i < list.size(); i++) {
            correctRate = new StudentCorrectRate();
            correctRate.setStudentId(list.get(i).getCreaterId());
            correctRate.setCorrectRate(list.get(i).getCorrectRate());
            result.add(correctRate);
        }

        return result;
    }

    /**
     * Builds a student's knowledge-level buckets for a subject: every knowledge code of the class
     * subject is known, codes with history are averaged and bucketed by level, and the rest go
     * into an extra "NON" bucket.
     */
    @Override
    public List<KnowledgeHistoryDiscributionResult> queryStudentKnowledgeHistory(ClassStudentSubjectParam param) {

        List<String> knowledgeCodeList = examinationStudentKnowledgeBaseService.queryAllKnowledge4ClassSubject(param);
        Map<String, List<NodeDto>> knowledgeNameMap = workQuestionKnowledgeRelate.getKnowledgeNodeListMap(knowledgeCodeList);

        //查询考过的知识点历史记录
        List<ExaminationStudentKnowledgeDto> history = examinationStudentKnowledgeBaseService.queryRecordByUserSubject(param);


        // One entry per examined knowledge code, with the average of all that student's stored
        // rates for that code.
        List<KnowledgeSimpleDto> simpleDtoList = getKnowledgeFromHistory(history);
        //过滤已经考过的知识点
        List<String> takeList = simpleDtoList.stream().map(KnowledgeBaseDto::getKnowldgeCode).collect(Collectors.toList());

        // Bucket shares use only the examined codes as the denominator, so the "NON" bucket is
        // outside those shares and gets no numberRate.
        List<KnowledgeHistoryDiscributionResult> result = getKnowledgeHistoryDiscributionResults(simpleDtoList);

        //过滤未考过的知识点
        KnowledgeHistoryDiscributionResult non = new KnowledgeHistoryDiscributionResult();
        // "NON" is a plain string level and is sorted together with the enum keys by String
        // ordering in the final sort.
        non.setScoringRateLevel("NON");

        List<KnowledgeSimpleDto> nonTakeList = new ArrayList<>();
        // Each class-subject code is checked against the examined list by linear search;
        // duplicates in knowledgeCodeList would produce duplicate entries in the "NON" bucket.
        knowledgeCodeList.stream().filter(p->!takeList.contains(p)).forEach(p->{
            KnowledgeSimpleDto simpleDto = new KnowledgeSimpleDto();
            simpleDto.setKnowldgeCode(p);
            nonTakeList.add(simpleDto);
        });
        non.setKnowledgeList(nonTakeList);
        // The "NON" bucket is always added, even when every code has been examined and its list is
        // empty.
        result.add(non);

        //设置名称
        supplementKnowledgeName(result,knowledgeNameMap);

        // Re-sorts after adding "NON" so that the final order is by level string across all
        // buckets.
        return result.stream().sorted(Comparator.comparing(KnowledgeHistoryDiscributionResult::getScoringRateLevel)).collect(Collectors.toList());
    }

    /**
     * Class-wide version: history rows of all students in the class subject are averaged per code,
     * names are fetched only for examined codes, and no "NON" bucket is produced.
     */
    @Override
    public List<KnowledgeHistoryDiscributionResult> queryClassKnowledgeHistoryCompositeAnalyze(ClassSubjectParam param) {

        //查询考过的知识点历史记录
        List<ExaminationStudentKnowledgeDto> history = examinationStudentKnowledgeBaseService.queryRecordByClassSubject(param);

        List<KnowledgeSimpleDto> simpleDtoList = getKnowledgeFromHistory(history);

        List<String> takeList = simpleDtoList.stream().map(KnowledgeBaseDto::getKnowldgeCode).collect(Collectors.toList());

        //关联知识点名称
        Map<String, List<NodeDto>> knowledgeNameMap = workQuestionKnowledgeRelate.getKnowledgeNodeListMap(takeList);

        List<KnowledgeHistoryDiscributionResult> result = getKnowledgeHistoryDiscributionResults(simpleDtoList);

        supplementKnowledgeName(result,knowledgeNameMap);

        return result;
    }

    /**
     * Difficulty is included and student names are skipped; the list keeps the ascending
     * scoring-rate order produced by statisticsExamKnowledgeAnalyze.
     */
    @Override
    public List<KnowledgeAnalyzeResult> queryExaminationKnowledgeList4Explain(ClassExamBaseParam param) {
        List<KnowledgeAnalyzeResult> result = statisticsExamKnowledgeAnalyze(param.getClassId(), param.getWorkId(), true,false);
        return result;
    }

    /**
     * Shows how the work's question-knowledge relation rows are spread over knowledge codes. Each
     * code's count of rows is divided by the total number of rows, and the codes are then named.
     */
    @Override
    public List<ExaminationKnowledgeRate> queryExaminationKnowledgeAnalyze(long workId) {
        List<QuestionKnowledgeRelateResult> workKnowledge = examinationStatisBizService.queryWorkKnowledge(workId);
        if (Util.isEmpty(workKnowledge)){
            return Collections.EMPTY_LIST;
        }
        // Counting is by relation rows, so a question tagged twice with the same code counts
        // twice; the output order follows the grouping map, not any sort.
        List<ExaminationKnowledgeRate> result = workKnowledge.parallelStream().collect(Collectors
                .groupingBy(QuestionKnowledgeRelateResult::getKnowledgeCode, Collectors.counting()))
                .entrySet().stream().map(p->createExaminationKnowledgeRate(p,workKnowledge)).collect(Collectors.toList());
        supplementKnowledgeName(result);
        return result;
    }

    /**
     * Pure delegation; suggestion logic lives entirely in the question service.
     */
    @Override
    public List<QuestionCommonDetailDto> querySuggestQuestions(ExaminationSuggestQuestionParam param){
        return questionBizService.querySuggestQuestions(param);
    }

    /**
     * Codes absent from the node map keep their name unset, while a code mapped to an empty node
     * list gets an empty name.
     */
    private void supplementKnowledgeName(List<ExaminationKnowledgeRate> result) {
        List<String> codeList = result.stream().map(p->p.getKnowldgeCode()).collect(Collectors.toList());
        Map<String, List<NodeDto>> map = workQuestionKnowledgeRelate.getKnowledgeNodeListMap(codeList);

        result.stream().forEach(p->{
            if (map.containsKey(p.getKnowldgeCode())) {
                List<NodeDto> dtos = map.get(p.getKnowldgeCode());
                p.setName(Util.isEmpty(dtos) ? "" : (dtos.get(0).getName()));
            }
        });
    }

    /**
     * The count is converted to a double before dividing by the total row count, e.g. 3 of 10 rows
     * gives 0.3, which is then passed through RateUtil.getHundred2UnitRate.
     */
    private ExaminationKnowledgeRate createExaminationKnowledgeRate(Map.Entry<String, Long> map,
           List<QuestionKnowledgeRelateResult> workKnowledge) {
        ExaminationKnowledgeRate knowledgeRate = new ExaminationKnowledgeRate();
        knowledgeRate.setKnowldgeCode(map.getKey());
        knowledgeRate.setNumber(map.getValue().intValue());
        knowledgeRate.setRate(RateUtil.getHundred2UnitRate(
                Double.parseDouble(String.valueOf(knowledgeRate.getNumber())) / workKnowledge.size()));
        return knowledgeRate;
    }

    /**
     * Uses the number of entries itself as the denominator, so the bucket shares of the returned
     * list add up to 1.
     */
    private List<KnowledgeHistoryDiscributionResult> getKnowledgeHistoryDiscributionResults
            (List<KnowledgeSimpleDto> simpleDtoList) {
        return getKnowledgeHistoryDiscributionResults(simpleDtoList,simpleDtoList.size());
    }

    /**
     * Groups entries by level and computes each bucket's share, e.g. 2 of 5 entries gives 0.4. An
     * empty input yields no groups, so no division by zero takes place.
     */
    private List<KnowledgeHistoryDiscributionResult> getKnowledgeHistoryDiscributionResults
            (List<KnowledgeSimpleDto> simpleDtoList, Integer totalKnowledgeSize) {
        // A synchronized list is required because the parallel forEach adds buckets from several
        // threads at once.
        List<KnowledgeHistoryDiscributionResult> result = Collections.synchronizedList(new ArrayList<>());
        simpleDtoList.stream().collect(Collectors
                .groupingBy(KnowledgeSimpleDto::getScoringRateLevel)).entrySet().parallelStream()
                .forEach(p->{
            KnowledgeHistoryDiscributionResult res = new KnowledgeHistoryDiscributionResult();
            res.setScoringRateLevel(p.getKey());
            res.setKnowledgeList(p.getValue());
            res.setNumberRate(1d * res.getKnowledgeList().size() / totalKnowledgeSize);
            result.add(res);
        });
        // The parallel fill leaves the buckets in arbitrary order; sorting by level string makes
        // the output order stable.
        return result.stream().sorted(Comparator.comparing(KnowledgeHistoryDiscributionResult::getScoringRateLevel)).
                collect(Collectors.toList());
    }

    /**
     * Averages all stored scoring rates per knowledge code and takes the level from that average,
     * e.g. rates 0.6 and 0.8 give 0.7. The returned order is arbitrary because entries are added
     * from a parallel stream.
     */
    private List<KnowledgeSimpleDto> getKnowledgeFromHistory(List<ExaminationStudentKnowledgeDto> history) {
        List<KnowledgeSimpleDto> simpleDtoList = Collections.synchronizedList(new ArrayList<>());
        history.stream().collect(Collectors.groupingBy(ExaminationStudentKnowledgeDto::getKnowledgeCode)).entrySet().parallelStream().forEach(p->{
            //计算得分率
            double scoringScore = p.getValue().stream().collect(Collectors.averagingDouble(ExaminationStudentKnowledgeDto::getScoringRate));
            ScoringRateDiscributionEnum discributionEnum = ScoringRateDiscributionEnum.getByScore(scoringScore);
            KnowledgeSimpleDto simpleDto = new KnowledgeSimpleDto();
            simpleDto.setKnowldgeCode(p.getKey());
            simpleDto.setScoringScore(scoringScore);
            simpleDto.setScoringRateLevel(discributionEnum.key());
            simpleDtoList.add(simpleDto);
        });
        return simpleDtoList;
    }

    /**
     * For each ability, keeps only the student rates for that ability's questions and averages
     * scoring and correct rates per student, producing one row per (ability, student). For
     * example, an ability on q1 and q2, with a student at 0.5 and 1.0, yields 0.75. Students with
     * no rates on those questions get no row.
     */
    private List<ExaminationStudentAbilityDto> statisticsExamStudentAbility(ReleaseDto releaseDto, long workId,
                                                                            long classId) {
        List<QuestionStudentScoreRate> questionScoringRates = examinationTranscriptBizService.queryQuestionStudentScoringRate(classId, workId);
        // Without student rates or ability relations nothing can be computed, and the empty result
        // is not cached by the caller.
        if (Util.isEmpty(questionScoringRates)){
            return Collections.EMPTY_LIST;
        }
        List<QuestionAbilityRelateResult> abilityRelateList = examinationStatisBizService.queryWorkAbility(workId);
        if (Util.isEmpty(abilityRelateList)){
            return Collections.EMPTY_LIST;
        }
        Map<Long, List<QuestionAbilityRelateResult>> abilityQuestions = abilityRelateList.stream().collect(Collectors.groupingBy(QuestionAbilityRelateResult::getAbilityId));

        // Several ability groups run in parallel and append to this shared list, so it must be
        // synchronized.
        List<ExaminationStudentAbilityDto> result = Collections.synchronizedList(new ArrayList<>());
        //按能力和学生分组计算得分率
        abilityQuestions.entrySet().parallelStream().forEach(p->{
            // questionIds is a List, so each contains check is linear in the number of questions
            // for the ability.
            List<Long> questionIds = p.getValue().stream().map(QuestionUnionPrimaryKey::getQuestionId).collect(Collectors.toList());
            // Both maps apply the same filter and grouping key, so they have the same student
            // keys; only the averaged field differs.
            Map<Long, Double> studentMap = questionScoringRates.stream().filter(m -> questionIds.contains(m.getQuestionId()))
                    .collect(Collectors.groupingBy(m->m.getStudentId(), Collectors.averagingDouble(QuestionScoringRate::getScoringRate)));
            Map<Long, Double> correctMap = questionScoringRates.stream().filter(m -> questionIds.contains(m.getQuestionId()))
                    .collect(Collectors.groupingBy(m->m.getStudentId(), Collectors.averagingDouble(QuestionScoringRate::getCorrectRate)));

            for (Map.Entry<Long, Double> studentScoringRate : studentMap.entrySet()){
                ExaminationStudentAbilityDto kamScoringRate = new ExaminationStudentAbilityDto();
                kamScoringRate.setClassId(classId);
                kamScoringRate.setWorkId(workId);
                // Release, term and subject ids all come from the release checked by the caller,
                // tying every row to that release.
                kamScoringRate.setReleaseId(releaseDto.getId());
                kamScoringRate.setTermId(releaseDto.getTermId());
                kamScoringRate.setSubjectId(releaseDto.getSubjectId());
                kamScoringRate.setAbilityId(p.getKey());
                kamScoringRate.setScoringRate(studentScoringRate.getValue());
                kamScoringRate.setCreaterId(studentScoringRate.getKey());
                // The 0.0 fallback applies only if a student key were missing from correctMap,
                // which the shared filter above does not allow.
                kamScoringRate.setCorrectRate(correctMap.getOrDefault(studentScoringRate.getKey(),0.0));
                result.add(kamScoringRate);
            }
        });

        return result;
    }

    /**
     * Method version of the same per-group, per-student averaging, with identical early returns
     * and parallel collection.
     */
    private List<ExaminationStudentMethodDto> statisticsExamStudentMethod(ReleaseDto releaseDto, long workId, long classId) {
        List<QuestionStudentScoreRate> questionScoringRates = examinationTranscriptBizService.queryQuestionStudentScoringRate(classId, workId);
        if (Util.isEmpty(questionScoringRates)){
            return Collections.EMPTY_LIST;
        }
        List<QuestionMethodRelateResult> abilityRelateList = examinationStatisBizService.queryWorkMethod(workId);
        if (Util.isEmpty(abilityRelateList)){
            return Collections.EMPTY_LIST;
        }
        Map<Long, List<QuestionMethodRelateResult>> abilityQuestions = abilityRelateList.stream().collect(Collectors.groupingBy(QuestionMethodRelateResult::getMethodId));

        List<ExaminationStudentMethodDto> result = Collections.synchronizedList(new ArrayList<>());
        //按方法和学生分组计算得分率
        abilityQuestions.entrySet().parallelStream().forEach(p->{
            List<Long> questionIds = p.getValue().stream().map(QuestionUnionPrimaryKey::getQuestionId).collect(Collectors.toList());
            Map<Long, Double> studentMap = questionScoringRates.stream().filter(m -> questionIds.contains(m.getQuestionId()))
                    .collect(Collectors.groupingBy(m->m.getStudentId(), Collectors.averagingDouble(QuestionScoringRate::getScoringRate)));
            Map<Long, Double> correctMap = questionScoringRates.stream().filter(m -> questionIds.contains(m.getQuestionId()))
                    .collect(Collectors.groupingBy(m->m.getStudentId(), Collectors.averagingDouble(QuestionScoringRate::getCorrectRate)));

            for (Map.Entry<Long, Double> studentScoringRate : studentMap.entrySet()){
                ExaminationStudentMethodDto kamScoringRate = new ExaminationStudentMethodDto();
                kamScoringRate.setClassId(classId);
                kamScoringRate.setWorkId(workId);
                kamScoringRate.setReleaseId(releaseDto.getId());
                kamScoringRate.setTermId(releaseDto.getTermId());
                kamScoringRate.setSubjectId(releaseDto.getSubjectId());
                kamScoringRate.setMethodId(p.getKey());
                kamScoringRate.setCreaterId(studentScoringRate.getKey());
                kamScoringRate.setScoringRate(studentScoringRate.getValue());
                // correctMap shares studentMap's keys, so this plain get finds a value for every
                // student iterated.
                kamScoringRate.setCorrectRate(correctMap.get(studentScoringRate.getKey()));
                result.add(kamScoringRate);
            }
        });

        return result;
    }

    /**
     * Knowledge version of the computation; there is no early return for an empty relation list,
     * so an empty list yields an empty grouping and an empty result.
     */
    private List<ExaminationStudentKnowledgeDto> statisticsExamStudentKnowledge(ReleaseDto releaseDto, long workId,
                                                                                long classId) {
        List<QuestionStudentScoreRate> questionScoringRates = examinationTranscriptBizService.queryQuestionStudentScoringRate(classId, workId);
        if (Util.isEmpty(questionScoringRates)){
            return Collections.EMPTY_LIST;
        }
        List<QuestionKnowledgeRelateResult> abilityRelateList = examinationStatisBizService.queryWorkKnowledge(workId);
        Map<String, List<QuestionKnowledgeRelateResult>> abilityQuestions = abilityRelateList.stream()
                .collect(Collectors.groupingBy(QuestionKnowledgeRelateResult::getKnowledgeCode));

        List<ExaminationStudentKnowledgeDto> result = Collections.synchronizedList(new ArrayList<>());
        //按知识点和学生分组计算得分率
        abilityQuestions.entrySet().parallelStream().forEach(p->{
            List<Long> questionIds = p.getValue().stream().map(QuestionUnionPrimaryKey::getQuestionId).collect(Collectors.toList());
            Map<Long, Double> studentMap = questionScoringRates.stream().filter(m -> questionIds.contains(m.getQuestionId()))
                    .collect(Collectors.groupingBy(m->m.getStudentId(), Collectors.averagingDouble(QuestionScoringRate::getScoringRate)));
            Map<Long, Double> correctMap = questionScoringRates.stream().filter(m -> questionIds.contains(m.getQuestionId()))
                    .collect(Collectors.groupingBy(m->m.getStudentId(), Collectors.averagingDouble(QuestionScoringRate::getCorrectRate)));

            for (Map.Entry<Long, Double> studentScoringRate : studentMap.entrySet()){
                ExaminationStudentKnowledgeDto kamScoringRate = new ExaminationStudentKnowledgeDto();
                kamScoringRate.setClassId(classId);
                kamScoringRate.setWorkId(workId);
                kamScoringRate.setReleaseId(releaseDto.getId());
                kamScoringRate.setTermId(releaseDto.getTermId());
                kamScoringRate.setSubjectId(releaseDto.getSubjectId());
                kamScoringRate.setKnowledgeCode(p.getKey());
                kamScoringRate.setScoringRate(studentScoringRate.getValue());
                kamScoringRate.setCreaterId(studentScoringRate.getKey());
                kamScoringRate.setCorrectRate(correctMap.getOrDefault(studentScoringRate.getKey(),0d));
                result.add(kamScoringRate);
            }
        });

        return result;
    }

    /**
     * Sets names on the entries inside each bucket; buckets are processed in parallel, but each
     * entry list is changed by only one thread, and codes missing from the map keep their name
     * unset.
     */
    private void supplementKnowledgeName(List<KnowledgeHistoryDiscributionResult> result, Map<String, List<NodeDto>> knowledgeNameMap) {
        result.parallelStream().forEach(r->{
            if (!Util.isEmpty(r.getKnowledgeList())){
                r.getKnowledgeList().stream().forEach(p->{
                    if (knowledgeNameMap.containsKey(p.getKnowldgeCode())){
                        List<NodeDto> list = knowledgeNameMap.get(p.getKnowldgeCode());
                        p.setName(!Util.isEmpty(list)?list.get(0).getName():"");
                    }
                });
            }
        });
    }

    /**
     * For each knowledge code of the work, computes several values: the joined question numbers,
     * the class average rate, and the lowest and highest per-student rates. It optionally adds
     * student names and average difficulty. Codes with no name in the node map are dropped, and
     * the rest are returned sorted by ascending average rate.
     */
    private List<KnowledgeAnalyzeResult> statisticsExamKnowledgeAnalyze(Long classId, Long workId,boolean diffMark,boolean minMaxUserMark) {
        List<AnswerDto> answerDtos = getAnswer(classId,workId);

        List<QuestionRelateDto> relateDtoList = questionRelateBizService.getAllQuestionRelateDtosByWorkId(workId);

        Map<String, List<QuestionKnowledgeRelateResult>> knowledgeQuestionList = workQuestionKnowledgeRelate.getNowledgeQuestionMap(workId);
        // The keys of the knowledge map are the codes whose node names are fetched in the next
        // step.
        List<String> codeList = knowledgeQuestionList.keySet().stream().collect(Collectors.toList());

        //查询知识点节点 key：知识点code
        Map<String, List<NodeDto>> knowledgeNameMap = workQuestionKnowledgeRelate.getKnowledgeNodeListMap(codeList);

        List<KnowledgeAnalyzeResult> result = new ArrayList<>();
        if (!Util.isEmpty(knowledgeQuestionList)) {
            knowledgeQuestionList.entrySet().forEach(entry -> {
                List<Long> questionIds = entry.getValue().stream().map(QuestionUnionPrimaryKey::getQuestionId)
                        .collect(Collectors.toList());
                // Matches a relation row directly or through its parent question, so sub-questions
                // of a tagged question contribute their numbers; rows with order number 0 or less
                // are skipped.
                String nos = relateDtoList.stream()
                        .filter(m -> (questionIds.contains(m.getQuestionId()) || questionIds.contains(m.getParentQuestionId())) && m.getOrderQuestionNo() > 0)
                        .map(m->String.valueOf(m.getOrderQuestionNo()))
                        .collect(Collectors.joining("、"));

                // Total points gained on this code's questions by all students in the answer rows.
                double sumGainScore = answerDtos.parallelStream().filter(p -> questionIds.contains(p.getQuestionId()))
                        .mapToDouble(AnswerDto::getGainScore).sum();
                // Total full marks of this code's questions; unlike the numbering above, this
                // matches only the question id, not the parent id.
                double sumScore = relateDtoList.parallelStream().filter(p -> questionIds.contains(p.getQuestionId()))
                        .mapToDouble(QuestionRelateDto::getScore).sum();

                // Counts the distinct students who answered anything in the work; the value does
                // not depend on the knowledge code, so every code uses the same student count.
                List<Long> userIds = answerDtos.stream().map(AnswerDto::getCreaterId).distinct().collect(Collectors.toList());
                // Average rate = gained / (full marks × students), e.g. 30 gained on 10 marks by 4
                // students gives 30/40 = 0.75, before RateUtil.getHundred2UnitRate.
                double avgGainScoreRate = RateUtil.getHundred2UnitRate(sumGainScore / (sumScore * userIds.size()));

                // Per-student gained totals on this code's questions; students with no answers on
                // these questions are missing, so min and max consider only students who answered.
                Map<Long, Double> sutdentGainScore = answerDtos.parallelStream().filter(p -> questionIds.contains(p.getQuestionId()))
                        .collect(Collectors.groupingBy(AnswerDto::getCreaterId, Collectors.summingDouble(AnswerDto::getGainScore)));
                // Both optionals are empty when nobody answered these questions, and min/max rates
                // and names are then left unset.
                Optional<Map.Entry<Long, Double>> maxStudent = sutdentGainScore.entrySet().parallelStream().max(Comparator.comparingDouble(Map.Entry::getValue));
                Optional<Map.Entry<Long, Double>> minStudent = sutdentGainScore.entrySet().parallelStream().min(Comparator.comparingDouble(Map.Entry::getValue));

                KnowledgeAnalyzeResult analyzeResult = new KnowledgeAnalyzeResult();
                analyzeResult.setCode(entry.getKey());
                analyzeResult.setRelateQuestionNos(nos);

                if (minStudent.isPresent()) {
                    Long keyStudentId = minStudent.get().getKey();
                    Double valueStudentGs = minStudent.get().getValue();
                    // A student's rate is their total on the code's questions divided by the
                    // code's full marks.
                    analyzeResult.setMinScoringRate(RateUtil.getHundred2UnitRate(valueStudentGs / sumScore));
                    if (minMaxUserMark) {
                        UserDetailDto userDetailDto = userCacheService.getUserDetailDto(keyStudentId);
                        analyzeResult.setMinScoringRateStudent(Util.isEmpty(userDetailDto) ? "" : userDetailDto.getFullName());
                    }
                }
                if (maxStudent.isPresent()) {
                    Long keyStudentId = maxStudent.get().getKey();
                    Double valueStudentGs = maxStudent.get().getValue();
                    analyzeResult.setMaxScoringRate(RateUtil.getHundred2UnitRate(valueStudentGs / sumScore));
                    if (minMaxUserMark) {
                        UserDetailDto userDetailDto = userCacheService.getUserDetailDto(keyStudentId);
                        analyzeResult.setMaxScoringRateStudent(Util.isEmpty(userDetailDto) ? "" : userDetailDto.getFullName());
                    }
                }
                analyzeResult.setScroingRate(avgGainScoreRate);

                // Only the first node's name is used; a code without nodes stays unnamed and is
                // removed by the final filter.
                List<NodeDto> targetNode = knowledgeNameMap.get(entry.getKey());
                if (!Util.isEmpty(targetNode)) {
                    analyzeResult.setName(targetNode.get(0).getName());
                }

                // Average difficulty is queried only for relation rows whose own question id is
                // tagged; both the enum name and its integer extension are stored.
                if (diffMark) {
                    //获取知识点内容难度
                    QuestionDiffEnum diffEnum = questionBizService.queryAvgDiff(relateDtoList.stream()
                            .filter(m -> questionIds.contains(m.getQuestionId())).collect(Collectors.toList()));
                    if (!Util.isEmpty(diffEnum)) {
                        analyzeResult.setDiff(diffEnum.getName());
                        analyzeResult.setAvgDiff(new Double(diffEnum.getIntExtend()));
                    }
                }

                result.add(analyzeResult);
            });
        }

        // Keeps only named results and orders them by ascending average scoring rate; the parallel
        // stream still gives an ordered result because sorted and toList respect encounter order.
        return result.parallelStream().filter(p->p.getName()!=null).sorted(Comparator.comparingDouble(KnowledgeAnalyzeResult::getScroingRate)).collect(Collectors.toList());
    }

    /**
     * 根据班级和作业ID查询学生作答记录
     */
    private List<AnswerDto> getAnswer(Long classId, Long workId) {
        // Only the work and class ids are set, so answers from all students of the class in that
        // work are returned.
        AnswerParam answerParam = new AnswerParam();
        answerParam.setWorkId(workId);
        answerParam.setClassId(classId);
        List<AnswerDto> answerDtos = answerBaseService.getAnswerByParam(answerParam);
        return answerDtos;
    }
}
