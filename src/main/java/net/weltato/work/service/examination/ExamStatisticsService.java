/*
 * Turns one class's answers, transcripts and question–tag links for an exam into report data:
 * score bands, rankings, per-question and per-tag scoring rates, correct-rate distributions and
 * marking progress. Some figures are computed here from raw answer rows fetched through getAnswer
 * or from the answer service. The rest are passed straight to the transcript, statistics and
 * knowledge/ability/method biz services. Several views combine the same inputs. Per-student totals
 * are summed over answers, and the exam's full mark is summed over the question relations of the
 * work. The services hold no per-call state, so methods can be called in any order.
 */
package net.weltato.work.service.examination;

import com.we.base.classes.dto.ClassDto;
import com.we.base.release.dto.ReleaseDto;
import com.we.base.user.dto.UserDetailDto;
import com.we.base.utils.rate.RateUtil;
import com.we.core.common.util.CollectionUtil;
import com.we.core.common.util.Util;
import com.we.core.db.util.BeanTransferUtil;
import com.we.service.ClassCacheUtilService;
import com.we.service.UserCacheService;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import net.weltato.business.exercise.dto.NodeDto;
import net.weltato.business.exercise.service.INavigationService;
import net.weltato.business.matching.dto.AnswerDto;
import net.weltato.business.matching.dto.ClassSubjectDayAnalyzeResult;
import net.weltato.business.matching.dto.DiscributionResult;
import net.weltato.business.matching.dto.ExaminationSuggestQuestionParam;
import net.weltato.business.matching.dto.ExaminationTranscriptDto;
import net.weltato.business.matching.dto.KnowledgeHistoryDiscributionResult;
import net.weltato.business.matching.dto.QuestionRelateDto;
import net.weltato.business.matching.dto.StudentCorrectRate;
import net.weltato.business.matching.dto.StudentSubjectAnalyze;
import net.weltato.business.matching.dto.StudentSubjectDayAnalyzeResult;
import net.weltato.business.matching.enums.CorrectRateDiscributionEnum;
import net.weltato.business.matching.param.ClassExamBaseParam;
import net.weltato.business.matching.param.ClassStudentSubjectParam;
import net.weltato.business.matching.param.ClassSubjectDaySectionParam;
import net.weltato.business.matching.param.ClassSubjectParam;
import net.weltato.business.matching.param.StudentAbilityDaySectionParam;
import net.weltato.business.matching.param.StudentMethodDaySectionParam;
import net.weltato.business.matching.param.StudentSubjecExamAnalyzeParam;
import net.weltato.business.matching.param.StudentSubjectParam;
import net.weltato.business.matching.param.base.AnswerParam;
import net.weltato.business.matching.service.IAnswerBaseService;
import net.weltato.business.matching.service.IExaminationStudentKnowledgeBaseService;
import net.weltato.work.dto.QuestionCommonDetailDto;
import net.weltato.work.dto.WorkDto;
import net.weltato.work.dto.examination.ExamClassStudentList;
import net.weltato.work.dto.examination.ExamStudentGradeAnalyze;
import net.weltato.work.dto.examination.ExamStudentGradeResult;
import net.weltato.work.dto.examination.ExaminationClassResult;
import net.weltato.work.dto.examination.ExaminationGradeDistribution;
import net.weltato.work.dto.examination.ExaminationKnowledgeRate;
import net.weltato.work.dto.examination.KnowledgeAnalyzeResult;
import net.weltato.work.dto.examination.QuestionExplainResult;
import net.weltato.work.dto.examination.ReadoverStatisticsDto;
import net.weltato.work.dto.question.KAMScoringRate;
import net.weltato.work.dto.question.KAMScoringRateLevel;
import net.weltato.work.dto.question.KAMScoringRateLevelDaily;
import net.weltato.work.dto.question.QuestionAbilityRelateResult;
import net.weltato.work.dto.question.QuestionKnowledgeRelateResult;
import net.weltato.work.dto.question.QuestionMethodRelateResult;
import net.weltato.work.dto.question.QuestionScoringRate;
import net.weltato.work.dto.question.QuestionUnionPrimaryKey;
import net.weltato.work.form.examination.ExamWorkParam;
import net.weltato.work.service.IQuestionRelateBizService;
import net.weltato.work.service.IWorkService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Holds only injected collaborators and keeps no per-request state. Results depend only on the
 * arguments and on what the collaborators return.
 */
@Service
public class ExamStatisticsService {

    /**
     * Source of transcripts, release lookups, per-question scoring rates and subject-level student
     * analyses.
     */
    @Autowired
    private IExaminationTranscriptBizService examinationTranscriptBizService;

    @Autowired
    private IExaminationStatisBizService examinationStatisBizService;

    /**
     * Handles ability, method and knowledge-point statistics, both per exam and over a student's
     * or class's history.
     */
    @Autowired
    private IExaminationStudentKMSBizService examinationStudentKMSBizService;

    /**
     * Reads raw answer rows by class and work, or by release and work, and returns per-student
     * correct rates for a set of questions.
     */
    @Autowired
    private IAnswerBaseService answerBaseService;

    @Autowired
    private ClassCacheUtilService classCacheUtilService;

    @Autowired
    private UserCacheService userCacheService;

    @Autowired
    private IWorkService workBaseService;

    @Autowired
    private IExaminationStudentKnowledgeBaseService examinationStudentKnowledgeBaseService;

    /**
     * Used only by getKnowledgeNodeListMap to turn knowledge codes into navigation nodes.
     */
    @Autowired
    private INavigationService navigationService;

    @Autowired
    private IQuestionRelateBizService questionRelateBizService;

    /**
     * Package-private injected helper. It supplies the knowledge-code-to-question map and the
     * code-to-node map used by queryStudentAchievementKnowldge.
     */
    @Autowired
    WorkQuestionKnowledgeRelate workQuestionKnowledgeRelate;

    /**
     * 执行一次统计
     *
     * @param workId
     * @param classId
     */
    public void doStatisticsOnce(long workId, long classId) {

        // Calls five collaborator queries in a fixed order: transcript, class exam info, then
        // ability, method and knowledge. Their return values are dropped, so the method is run
        // only for whatever those calls do on their side.
        examinationTranscriptBizService.queryWorkClassTranscipt(workId, classId);
        examinationStatisBizService.getClassExamInfo(classId, workId);
        examinationStudentKMSBizService.queryOrStatisticsExamStudentAbility(workId, classId);
        examinationStudentKMSBizService.queryOrStatisticsExamStudentMethod(workId, classId);
        examinationStudentKMSBizService.queryOrStatisticsExamStudentKnowledge(workId, classId);

    }

    /**
     * 查询班级下参加的学生とrelease id
     *
     * @return
     */
    public List<ExamClassStudentList> getExamClassStudentLists(long workId, long classId) {
        // Thin delegate. The students and release ids come entirely from the transcript service.
        return examinationTranscriptBizService.queryWorkReleaseStudent(workId, classId);
    }

    /**
     * 查询提交后的试卷成绩
     * @param workId
     * @param classId
     * @return
     */
    public List<ExaminationTranscriptDto> queryWorkClassTranscipt(long workId, long classId) {
        // Same call that doStatisticsOnce makes first, but here the transcript list is returned to
        // the caller.
        return examinationTranscriptBizService.queryWorkClassTranscipt(workId, classId);
    }

    /**
     * 获取考试统计点信息
     *
     * @param classId
     * @param workId
     * @return
     */
    public ExaminationClassResult getClassExamInfo(Long classId, Long workId) {

        // The statistics result is copied into ExaminationClassResult by property transfer. Work
        // and class are then loaded separately to fill in the display names. The take time is the
        // work's creation time, not any submission time.
        ExaminationClassResult result = BeanTransferUtil.toObject(examinationStatisBizService.getClassExamInfo(classId, workId), ExaminationClassResult.class);
        WorkDto workDto = workBaseService.get(workId);
        ClassDto classDto = classCacheUtilService.getClassDto(classId);
        result.setClassName(classDto.getName());
        result.setWorkName(workDto.getName());
        result.setTakeTime(workDto.getCreateTime());
        return result;

    }

    /**
     * 获取成绩排名
     *
     * @param classId
     * @param workId
     * @return
     */
    public List<ExamStudentGradeResult> getClassGradeList(Long classId, Long workId) {
        // Starts from every transcript of the work in this class, including absent students, who
        // are dropped by the filter below.
        List<ExaminationTranscriptDto> dtoList = examinationTranscriptBizService.queryWorkClassTranscipt(workId, classId);
        // Keyed by submitter, absent students (completed -1) left out. toMap has no merge function, so two transcripts from one student
        // throw IllegalStateException.
        Map<Long, ExaminationTranscriptDto> userTrans = dtoList.stream().filter(p -> p.getCompleted() != -1).collect(Collectors.toMap(ExaminationTranscriptDto::getCreaterId
                , (p) -> p));
        // The roster comes from the class cache, not from the transcripts. Every current class
        // student gets a row, whether or not they sat the exam.
        List<Long> studentIds = userCacheService.list4ClassStudent(classId);
        List<ExamStudentGradeResult> result = new ArrayList<>();
        ExamStudentGradeResult gradeDto = null;
        UserDetailDto userDetailDto = null;
        for (int i = 0; i < studentIds.size(); i++) {
            gradeDto = new ExamStudentGradeResult();
            gradeDto.setUserId(studentIds.get(i));
            // The student's name is looked up one user at a time from the user cache, so the row
            // count equals the roster size.
            userDetailDto = userCacheService.getUserDetailDto(gradeDto.getUserId());
            gradeDto.setFullName(userDetailDto.getFullName());
            // takeMark is true only when a non-absent transcript exists for this student. Only
            // then is gainScore copied; other students keep the DTO's default score.
            gradeDto.setTakeMark(userTrans.containsKey(gradeDto.getUserId()));
            if (gradeDto.isTakeMark()) {
                gradeDto.setGainScore(userTrans.get(gradeDto.getUserId()).getGainScore());
            }
            result.add(gradeDto);

        }
        // reversed() binds to the score comparator only, so rows sort by score from high to low.
        // On equal scores the secondary key puts rows with takeMark false (0) before rows with
        // takeMark true (1).
        result = result.stream().sorted(Comparator.comparingDouble(ExamStudentGradeResult::getGainScore).reversed().
                thenComparing(Comparator.comparingInt(p -> p.isTakeMark() ? 1 : 0))
        ).collect(Collectors.toList());
        return result;

    }

    /**
     * 获取成绩分布图
     *
     * @param classId
     * @param workId
     * @return
     */
    public List<ExaminationGradeDistribution> queryGradeDistribution(Long classId, Long workId) {

        // Totals are built from raw answer rows, not transcripts. A student appears here only if
        // they have at least one answer row.
        List<AnswerDto> answer = this.getAnswer(classId, workId);

        // Each student's total is the sum of gainScore over all their answer rows. For example,
        // three answers scoring 4, 6 and 10 give 20.0.
        Map<Long, Double> collect = answer.parallelStream().collect(
                Collectors.groupingBy(AnswerDto::getCreaterId, Collectors.summingDouble(AnswerDto::getGainScore)));

        // The full mark is the sum of score over every question relation of the work. It sets how
        // many 20-point bands are produced.
        List<QuestionRelateDto> relateDtoList = questionRelateBizService.getAllQuestionRelateDtosByWorkId(workId);

        double totalScored = relateDtoList.parallelStream().mapToDouble(QuestionRelateDto::getScore).sum();

        List<ExaminationGradeDistribution> result = new ArrayList<>();

        // When no student has answers, an empty list is returned and no bands are emitted at all.
        if( Util.isEmpty(collect) ) {

            return result;
        }

        // The fractional part of the full mark is truncated. For example, 99.5 becomes 99.
        Integer totalScore = new Double(totalScored).intValue();

        int scoreStep = 20;
        // Ceiling of totalScore / 20. A full mark of 150 gives 7 + 1 = 8 bands, 0-20 up to
        // 140-160. A full mark of 100 gives exactly 5 bands, and a full mark of 0 gives none.
        int stepLen = (totalScore / scoreStep) + ( totalScore % scoreStep > 0 ? 1 : 0 );
        String gradeScope  = null;
        for(int step=0; step < stepLen; step++) {
            int startScore = (step * scoreStep);
            int endScore = ((step+1) * scoreStep);

            // The label is the band's lower and upper bound joined by a dash, for example "40-60".
            gradeScope = startScore + "-" + endScore;
            long number;
            // Only the last band includes its upper bound, so a perfect score such as 100 of 100
            // falls in 80-100. Every earlier band is half-open, so a score of exactly 40 counts in
            // 40-60 and not in 20-40.
            if( stepLen == (step+1) ) {
                number =  collect.entrySet().parallelStream().filter(p->  p.getValue() >= startScore && p.getValue() <= endScore).count();
            } else {
                number =  collect.entrySet().parallelStream().filter(p->  p.getValue() >= startScore && p.getValue() < endScore).count();
            }
            // Every band is added even when its count is 0, so the chart always spans the whole
            // score range.
            result.add(new ExaminationGradeDistribution(gradeScope, number));
        }

        return result;

    }

    /**
     * 查询题目得分率
     *
     * @param classId
     * @param workId
     * @return
     */
    public List<QuestionScoringRate> queryQuestionScoringRate(Long classId, Long workId) {

        List<QuestionScoringRate> result = new ArrayList<>();

        List<AnswerDto> answer = this.getAnswer(classId, workId);

        // Average gain per question, taken over all answer rows for that question. For example,
        // gains of 2, 4 and 6 average 4.0.
        Map<Long, Double> collect = answer.parallelStream().collect(
                Collectors.groupingBy(AnswerDto::getQuestionId, Collectors.averagingDouble(AnswerDto::getGainScore)));

        // A group question's parent row has no answers of its own: only the answered rows are rated.
        List<QuestionRelateDto> relateDtoList = questionRelateBizService.getQuestionRelateDtosExceptParentByWorkId(workId);

        relateDtoList.stream().forEach(e -> {
            QuestionScoringRate questionScoringRate = new QuestionScoringRate();
            questionScoringRate.setQuestionNo(e.getOrderNumber());
            questionScoringRate.setQuestionType(e.getQuestionType());
            questionScoringRate.setQuestionId(e.getQuestionId());
            // The rate is the average gain divided by the question's full score, formatted by
            // RateUtil. An average of 4.0 on a 5-point question gives 0.8 before formatting.
            // Questions nobody answered count as an average of 0.
            questionScoringRate.setScoringRate(RateUtil.getHundred2UnitRate(collect.getOrDefault(e.getQuestionId(), 0d) / e.getScore()));
            result.add(questionScoringRate);
        });

        // Ordered by question order number, whatever order the relations came in.
        return result.parallelStream().sorted(Comparator.comparingInt(QuestionScoringRate::getQuestionNo)).collect(Collectors.toList());
    }

    /**
     * 获取KA得分率
     *
     * @param classId
     * @param workId
     * @return
     */
    public List<KAMScoringRate> queryAbilityScoringRate(Long classId, Long workId) {

        // Per-question rates come from the transcript service, not from queryQuestionScoringRate
        // in this class. The result is empty if there are none.
        List<QuestionScoringRate> questionScoringRates = examinationTranscriptBizService.queryQuestionScoringRate(classId, workId);

        if (Util.isEmpty(questionScoringRates)) {
            return Collections.EMPTY_LIST;
        }

        List<QuestionAbilityRelateResult> abilityRelateList = examinationStatisBizService.queryWorkAbility(workId);

        if (Util.isEmpty(abilityRelateList)) {
            return Collections.EMPTY_LIST;
        }

        // One group per ability id. A question linked to several abilities is counted in each of
        // their groups.
        Map<Long, List<QuestionAbilityRelateResult>> abilityQuestions = abilityRelateList.stream().collect(Collectors.groupingBy(QuestionAbilityRelateResult::getAbilityId));

        List<KAMScoringRate> result = new ArrayList<>();

        abilityQuestions.entrySet().stream().forEach(p -> {

            List<Long> questionIds = p.getValue().stream().map(QuestionUnionPrimaryKey::getQuestionId).collect(Collectors.toList());

            // The ability's rate is the plain mean of its questions' scoring rates, with every
            // question weighted equally whatever its full score. For example, rates 0.5 and 1.0
            // give 0.75. If none of the linked questions has a rate, averagingDouble yields 0.0.
            double scoringRate = questionScoringRates.stream()
                    .filter(m -> questionIds.contains(m.getQuestionId())).collect(Collectors.averagingDouble(QuestionScoringRate::getScoringRate));

            KAMScoringRate kamScoringRate = new KAMScoringRate();
            kamScoringRate.setId((long) p.getKey());
            // The display name is taken from the first relation row in the group, so all rows of
            // one ability are assumed to carry the same name.
            kamScoringRate.setName(p.getValue().get(0).getName());
            kamScoringRate.setScoringRate(scoringRate);
            result.add(kamScoringRate);
        });

        return result;
    }

    /**
     * 获取Method得分率
     *
     * @param classId
     * @param workId
     * @return
     */
    public List<KAMScoringRate> queryMethodScoringRate(Long classId, Long workId) {
        // Same algorithm as queryAbilityScoringRate, but grouped by method id from the work's
        // method relations.
        List<QuestionScoringRate> questionScoringRates = examinationTranscriptBizService.queryQuestionScoringRate(classId, workId);

        if (Util.isEmpty(questionScoringRates)) {
            return Collections.EMPTY_LIST;
        }

        List<QuestionMethodRelateResult> abilityRelateList = examinationStatisBizService.queryWorkMethod(workId);

        if (Util.isEmpty(abilityRelateList)) {
            return Collections.EMPTY_LIST;
        }

        // One group per method id. Rates are the equal-weight mean of the grouped questions'
        // scoring rates.
        Map<Long, List<QuestionMethodRelateResult>> methodQuestions = abilityRelateList.stream().collect(Collectors.groupingBy(QuestionMethodRelateResult::getMethodId));

        List<KAMScoringRate> result = new ArrayList<>();

        methodQuestions.entrySet().stream().forEach(p -> {

            List<Long> questionIds = p.getValue().stream().map(QuestionUnionPrimaryKey::getQuestionId).collect(Collectors.toList());

            double scoringRate = questionScoringRates.stream()
                    .filter(m -> questionIds.contains(m.getQuestionId())).collect(Collectors.averagingDouble(QuestionScoringRate::getScoringRate));

            KAMScoringRate kamScoringRate = new KAMScoringRate();
            kamScoringRate.setId((long) p.getKey());
            kamScoringRate.setName(p.getValue().get(0).getName());
            kamScoringRate.setScoringRate(scoringRate);
            result.add(kamScoringRate);
        });

        return result;
    }

    /**
     * 获取KA的正确率分布
     *
     * @param classId
     * @param workId
     * @param abilityId
     * @return
     */
    public List<DiscributionResult> queryAbilityCorrectDiscribution(Long classId, Long workId, long abilityId) {
        // Collects the ids of the work's questions tagged with this ability id. Each student's
        // correct rate is then measured over those questions only.
        List<QuestionAbilityRelateResult> abilityRelateList = examinationStatisBizService.queryWorkAbility(workId);

        List<Long> questionIds = abilityRelateList.stream().filter(p -> abilityId == p.getAbilityId()).map(QuestionUnionPrimaryKey::getQuestionId).collect(Collectors.toList());

        // Correct rates are queried per release, so the class is first resolved to the work's
        // release for that class.
        ReleaseDto releaseDto = this.queryWorkReleaseDto(workId, classId);

        List<StudentCorrectRate> correctRateList = answerBaseService.queryStudentCorrectRate(releaseDto.getId(), workId, questionIds);

        return this.getDiscributionFromRateList(correctRateList);

    }

    /**
     * 获取Method的正确率分布
     *
     * @param classId
     * @param workId
     * @param methodId
     * @return
     */
    public List<DiscributionResult> queryMethodCorrectDiscribution(Long classId, Long workId, long methodId) {
        // Mirrors the ability version, filtering the work's method relations by methodId instead.
        List<QuestionMethodRelateResult> abilityRelateList = examinationStatisBizService.queryWorkMethod(workId);

        List<Long> questionIds = abilityRelateList.stream().filter(p -> methodId == p.getMethodId()).map(QuestionUnionPrimaryKey::getQuestionId).collect(Collectors.toList());

        ReleaseDto releaseDto = this.queryWorkReleaseDto(workId, classId);

        List<StudentCorrectRate> correctRateList = answerBaseService.queryStudentCorrectRate(releaseDto.getId(), workId, questionIds);

        return this.getDiscributionFromRateList(correctRateList);
    }

    /**
     * Shared by the ability, method and knowledge distribution queries. It buckets student correct
     * rates into the ranges defined by CorrectRateDiscributionEnum.
     */
    private List<DiscributionResult> getDiscributionFromRateList(List<StudentCorrectRate> correctRateList) {

        // No rates means an empty list rather than a list of zero-count buckets.
        if (Util.isEmpty(correctRateList)) {
            return Collections.EMPTY_LIST;
        }

        List<DiscributionResult> result = new ArrayList<>();

        Arrays.asList(CorrectRateDiscributionEnum.values()).stream().forEach(crd -> {

            // Each bucket counts rates with min <= rate < max. For example, a bucket of [0.6, 0.8)
            // counts 0.6 but not 0.8.
            long number = correctRateList.stream().filter(p -> p.getCorrectRate() >= crd.getMinVal()
                    && p.getCorrectRate() < crd.getMaxVal()).count();
            // Buckets with no students are left out, so the caller gets only non-empty ranges.
            if (number > 0) {
                result.add(new DiscributionResult(crd.intKey(), crd.value(), number));
            }

        });

        // Ordered by each enum constant's intKey, not by the order in which values() lists them.
        return result.stream().sorted(Comparator.comparingInt(DiscributionResult::getIndex)).collect(Collectors.toList());
    }

    /**
     * 获取作业的release
     *
     * @param workId
     * @param classId
     * @return
     */
    private ReleaseDto queryWorkReleaseDto(long workId, long classId) {
        // Resolves the release that the work was given to this class. Both correct-rate
        // distributions need its id.
        return examinationTranscriptBizService.queryWorkReleaseDto(workId, classId);

    }

    /**
     * 获取考点分析
     *
     * @param classId
     * @param workId
     * @return
     */
    public List<KnowledgeAnalyzeResult> queryKnowledgeAnalyze(Long classId, Long workId) {

        return examinationStudentKMSBizService.queryKnowledgeAnalyze(classId, workId);
    }

    /**
     * 考点正确率百分段分布
     *
     * @param classId
     * @param workId
     * @param knowledgeCode
     * @return
     */
    public List<DiscributionResult> queryKnowledgeCorrectDiscribution(Long classId, Long workId, String knowledgeCode) {

        // The knowledge service supplies the per-student rates. Bucketing is the same as for
        // abilities and methods.
        List<StudentCorrectRate> list = examinationStudentKMSBizService.queryKnowledgeCorrectDiscribution(classId, workId, knowledgeCode);

        return this.getDiscributionFromRateList(list);
    }

    /**
     * 获取成绩详情数据
     *
     * @param classId
     * @param workId
     * @return
     */
    public ExamStudentGradeAnalyze queryStudentGrade(Long classId, Long workId, long studentId) {

        // Every statistic below is over students with at least one answer row, not over the class
        // roster.
        List<AnswerDto> answerDtos = getAnswer(classId, workId);

        Map<Long, Double> sutdentGainScore = answerDtos.parallelStream().collect(
                Collectors.groupingBy(AnswerDto::getCreaterId, Collectors.summingDouble(AnswerDto::getGainScore)));

        List<QuestionRelateDto> relateDtoList = questionRelateBizService.getAllQuestionRelateDtosByWorkId(workId);

        ExamStudentGradeAnalyze gradeAnalyze = new ExamStudentGradeAnalyze();

        // The full mark sums every question relation of the work, the same as in
        // queryGradeDistribution.
        double totalScore = relateDtoList.parallelStream().mapToDouble(QuestionRelateDto::getScore).sum();

        gradeAnalyze.setTotalScore(totalScore);

        // Highest and lowest student totals. With no answers both fall back to 0.
        Optional<Map.Entry<Long, Double>> maxStudent = sutdentGainScore.entrySet().parallelStream().max(Comparator.comparingDouble(Map.Entry::getValue));
        gradeAnalyze.setMaxScore(maxStudent.map(Map.Entry::getValue).orElse(0d));

        Optional<Map.Entry<Long, Double>> minStudent = sutdentGainScore.entrySet().parallelStream().min(Comparator.comparingDouble(Map.Entry::getValue));
        gradeAnalyze.setMinScore(minStudent.map(Map.Entry::getValue).orElse(0d));

        // Mean of student totals, or 0 when there are none. It is formatted through
        // RateUtil.getHundred2Unit.
        double averageScore = sutdentGainScore.entrySet().parallelStream().mapToDouble(p -> p.getValue()).average().orElse(0);
        gradeAnalyze.setAvgScore(RateUtil.getHundred2Unit(averageScore));

        // The student-specific fields are set only when at least one student has answers.
        if (!Util.isEmpty(sutdentGainScore)) {

            // Null when this student has no answer rows, even though other students do.
            Double gainScore = sutdentGainScore.get(studentId);
            gradeAnalyze.setStudentGainScore(gainScore);
            gradeAnalyze.setStudentId(studentId);

            // overRate is the share of answering students ranked below this one: (count - rank) /
            // count. For example, rank 1 of 4 gives 3/4 = 0.75 and last place gives 0. A student
            // with no answers gets rank equal to the count, so 0.
            gradeAnalyze.setOverRate(RateUtil.getHundred2UnitRate((sutdentGainScore.size() - getRanking(studentId, sutdentGainScore)) / new Double(sutdentGainScore.size())));

        }

        WorkDto workDto = workBaseService.get(workId);
        gradeAnalyze.setWorkName(workDto.getName());
        gradeAnalyze.setTakeTime(workDto.getCreateTime());

        // The name is looked up only for a positive id. With 0 or a negative id, the name stays
        // unset while the other fields are still filled.
        if (studentId > 0) {
            UserDetailDto userDetailDto = userCacheService.getUserDetailDto(studentId);
            gradeAnalyze.setFullName(userDetailDto.getFullName());
        }

        return gradeAnalyze;
    }


    /**
     * 获取用户的排名
     *
     * @param studentId
     * @param sutdentGainScore
     * @return
     */
    public int getRanking(long studentId, Map<Long, Double> sutdentGainScore) {
        // LinkedHashMap keeps insertion order, so the map ends up listing students from highest to
        // lowest total.
        Map<Long, Double> finalMap = new LinkedHashMap<>();

        // forEachOrdered keeps the sorted order even though the stream is parallel. Without it the
        // ranking below would be arbitrary.
        sutdentGainScore.entrySet().parallelStream().sorted(Collections.reverseOrder(Map.Entry.comparingByValue()))
                .forEachOrdered(e -> {
                    Double d = finalMap.put(e.getKey(), e.getValue());
                });

        // Ranks are 1-based and consecutive. Equal totals still get different ranks, in the order
        // the sort placed them.
        int ranking = 0;
        for (Map.Entry<Long, Double> longDoubleEntry : finalMap.entrySet()) {
            ranking++;
            if (studentId == longDoubleEntry.getKey()) {
                return ranking;
            }

        }
        // Reached only when the student is absent. This returns the number of entries, which is 0
        // for an empty map, so an absent student ranks as last.
        return ranking;

    }

    /**
     * 查询一个学生在单科的综合表现
     *
     * @param param
     * @return
     */
    public StudentSubjectAnalyze queryStudentSujbectAnalyze(StudentSubjectParam param) {

        // Delegates entirely to the transcript service, which builds the subject-level analysis
        // for the student in the parameter.
        return examinationTranscriptBizService.statisticsSubjectAnalyze(param);
    }


    /**
     * 查询学生单科每天表现
     *
     * @param param
     * @return
     */
    public List<StudentSubjectDayAnalyzeResult> queryStudentSubjectExamScoringRateInDaySection(StudentSubjecExamAnalyzeParam param) {

        // Delegates to the transcript service for per-day subject results within the parameter's
        // day range.
        return examinationTranscriptBizService.queryStudentSubjectExamScoringRateInDaySection(param);

    }


    /**
     * 查询一个学生的KA历史表现
     *
     * @param param
     * @return
     */
    public List<KAMScoringRateLevel> queryStudentAbilityHistory(StudentSubjectParam param) {

        // Delegates to the knowledge/ability/method service for the student's ability history.
        return examinationStudentKMSBizService.queryStudentAbilityHistory(param);

    }


    /**
     * 查询一个学生的Method历史表现
     *
     * @param param
     * @return
     */
    public List<KAMScoringRateLevel> queryStudentMethodHistory(StudentSubjectParam param) {
        return examinationStudentKMSBizService.queryStudentMethodHistory(param);
    }


    /**
     * 查询一个学生的Ability时间段得分率
     *
     * @param param
     * @return
     */
    public List<KAMScoringRateLevelDaily> queryStudentAbilityDaySectionAnalyze(StudentAbilityDaySectionParam param) {

        // The day range and ability selection are carried by the parameter object and interpreted
        // by the delegate.
        return examinationStudentKMSBizService.queryStudentAbilityDaySectionAnalyze(param);

    }


    /**
     * 查询一个学生的Method时间段得分率
     *
     * @param param
     * @return
     */
    public List<KAMScoringRateLevelDaily> queryStudentMethodDaySectionAnalyze(StudentMethodDaySectionParam param) {
        return examinationStudentKMSBizService.queryStudentMethodDaySectionAnalyze(param);
    }

    /**
     * 查询一个学生在某科目的考点变化领
     *
     * @param param
     * @return
     */
    public List<KnowledgeHistoryDiscributionResult> queryStudentKnowledgeHistory(ClassStudentSubjectParam param) {

        // Delegates to the knowledge/ability/method service for the student's knowledge-point
        // history in one subject.
        return examinationStudentKMSBizService.queryStudentKnowledgeHistory(param);
    }


    /**
     * 查询班级某科目考试次数
     *
     * @param param
     * @return
     */
    public long queryClassSubjectExamNumber(ClassSubjectParam param) {

        // Delegates to the statistics service to count the class's exams in the parameter's
        // subject.
        return examinationStatisBizService.queryClassSubjectExamNumber(param);
    }


    /**
     * 班级在某个期间内，该科目每天的分数走向
     *
     * @param param
     * @return
     */
    public List<ClassSubjectDayAnalyzeResult> queryClassSubjectDailyScore(ClassSubjectDaySectionParam param) {

        // Daily class scores are computed by the statistics service for the range the parameter
        // gives.
        return examinationStatisBizService.queryClassSubjectDailyScore(param);
    }

    /**
     * 班级考点历史变换
     *
     * @param param
     * @return
     */
    public List<KnowledgeHistoryDiscributionResult> queryClassKnowledgeHistoryCompositeAnalyze(ClassSubjectParam param) {

        return examinationStudentKMSBizService.queryClassKnowledgeHistoryCompositeAnalyze(param);
    }

    /**
     * 查询考试题目统计
     *
     * @param param
     * @return
     */
    public List<QuestionExplainResult> queryExaminationQuestionList4Explain(ClassExamBaseParam param) {

        // Question list for exam explanation, built by the statistics service.
        return examinationStatisBizService.queryExaminationQuestionList4Explain(param);
    }

    /**
     * 查询考试考点的正确率分布
     *
     * @param param
     * @return
     */
    public List<KnowledgeAnalyzeResult> queryExaminationKnowledgeList4Explain(ClassExamBaseParam param) {

        return examinationStudentKMSBizService.queryExaminationKnowledgeList4Explain(param);
    }


    /**
     * 查询考点覆盖率
     *
     * @param workId
     * @return
     */
    public List<ExaminationKnowledgeRate> queryExaminationKnowledgeAnalyze(long workId) {

        // Knowledge-point coverage for one work. The result depends only on the work, not on any
        // class.
        return examinationStudentKMSBizService.queryExaminationKnowledgeAnalyze(workId);

    }

    /**
     * 推荐同类题
     *
     * @param param
     * @return
     */
    public List<QuestionCommonDetailDto> querySuggestQuestions(ExaminationSuggestQuestionParam param) {

        // Similar-question suggestions are chosen by the delegate from the parameter.
        return examinationStudentKMSBizService.querySuggestQuestions(param);

    }


    /**
     * 查询学生的某次作业的考点掌握程度
     *
     * @param param
     * @return
     */
    public List<ExaminationKnowledgeRate> queryStudentAchievementKnowldge(ClassExamBaseParam param) {

        // Rates are per knowledge code for the one student in the parameter, while the answer rows
        // are fetched for the whole class.
        List<ExaminationKnowledgeRate> listRate = CollectionUtil.list();

        List<QuestionRelateDto> relateDtoList = questionRelateBizService.getAllQuestionRelateDtosByWorkId(param.getWorkId());

        List<AnswerDto> answerDtos = this.getAnswer(param.getClassId(), param.getWorkId());

        // Knowledge codes mapped to their questions for the work. If the map is empty, the method
        // returns an empty list.
        Map<String, List<QuestionKnowledgeRelateResult>> knowledgeQuestionList = workQuestionKnowledgeRelate.getNowledgeQuestionMap(param.getWorkId());

        if (!Util.isEmpty(knowledgeQuestionList)) {
            List<String> codeList = knowledgeQuestionList.keySet().stream().collect(Collectors.toList());

            // All codes are resolved to navigation nodes in one batch rather than once per code.
            Map<String, List<NodeDto>> knowledgeNodeListMap = workQuestionKnowledgeRelate.getKnowledgeNodeListMap(codeList);
            knowledgeQuestionList.entrySet().forEach(entry -> {

                ExaminationKnowledgeRate ek = new ExaminationKnowledgeRate();
                ek.setKnowldgeCode(entry.getKey());

                List<NodeDto> nodeDtos = knowledgeNodeListMap.get(entry.getKey());
                // When a code has no node, the entry is still added, only without a name.
                if( !Util.isEmpty(nodeDtos) ) {
                    NodeDto nodeDto = nodeDtos.get(0);
                    ek.setName(nodeDto.getName());
                }

                List<Long> questionIds = entry.getValue().stream().map(QuestionUnionPrimaryKey::getQuestionId).collect(Collectors.toList());

                // number is the count of question links for this code.
                ek.setNumber(questionIds.size());

                // The denominator is the full score summed over this code's questions.
                double sumScore = relateDtoList.parallelStream().filter(p -> questionIds.contains(p.getQuestionId())).mapToDouble(QuestionRelateDto::getScore).sum();

                // The numerator is the gain summed over this student's answers to those questions.
                // For example, 6 gained of 10 available gives a rate from 0.6.
                double sumGainScore = answerDtos.parallelStream().filter(p -> p.getCreaterId() == param.getStudentId())
                        .filter(p -> questionIds.contains(p.getQuestionId())).mapToDouble(AnswerDto::getGainScore).sum();

                ek.setRate(RateUtil.getHundred2UnitRate(sumGainScore / sumScore));

                listRate.add(ek);

            });

        }

        return listRate;
    }

    private Map<String, List<NodeDto>> getKnowledgeNodeListMap(List<String> codeList) {

        // Converts the code list into the array that queryByCodes takes.
        String[] codes = new String[codeList.size()];

        codeList.toArray(codes);

        List<NodeDto> naviList = navigationService.queryByCodes(codes);

        // Nodes are grouped by tfcode, so each code maps to every node carrying it.
        return naviList.stream().collect(Collectors.groupingBy(NodeDto::getTfcode));

    }


    public List<ReadoverStatisticsDto> teacherReadoverStatis(ExamWorkParam param) {

        List<ReadoverStatisticsDto> list = CollectionUtil.list();

        List<QuestionRelateDto> allQuestionRelateDtosByWorkId = questionRelateBizService.getAllQuestionRelateDtosByWorkId(param.getWorkId());

        // Answers are read by release id, not by class. The release in the parameter decides whose
        // answers are counted.
        List<AnswerDto> allAnswer = answerBaseService.getAllAnswer(param.getReleaseId(), param.getWorkId());

        // One row per question that has at least one answer. Questions with no answers do not
        // appear.
        Map<Long, List<AnswerDto>> collectQuestion = allAnswer.parallelStream().collect(Collectors.groupingBy(
                AnswerDto::getQuestionId, Collectors.toList()));


        for (Map.Entry<Long, List<AnswerDto>> longListEntry : collectQuestion.entrySet()) {

            ReadoverStatisticsDto rsd = new ReadoverStatisticsDto();

            Long questionId = longListEntry.getKey();

            // The question number comes from the first relation row with this question id. If no
            // row matches, questionNumber stays unset.
            List<QuestionRelateDto> collect1 = allQuestionRelateDtosByWorkId.parallelStream().filter(q -> q.getQuestionId() == questionId).collect(Collectors.toList());
            if (!Util.isEmpty(collect1)) {

                QuestionRelateDto questionRelateDto = collect1.get(0);
                rsd.setQuestionNumber(questionRelateDto.getOrderQuestionNo());
            }

            List<AnswerDto> value = longListEntry.getValue();

            // Answers with correct > 0 count as reviewed. Every answer row for the question counts
            // toward count.
            Long reviewCountCollect = value.parallelStream().filter(p -> p.getCorrect() > 0).collect(Collectors.counting());
            rsd.setReviewCount(Integer.parseInt(String.valueOf(reviewCountCollect)));

            rsd.setCount(value.size());

            // The percentage goes through the string divide. For example, 12 reviewed of 30 gives
            // 0.4 before RateUtil turns it into an integer percentage. With none reviewed the
            // numerator is 0, so divide returns 0.
            rsd.setPercentage(RateUtil.getIntHundredRate(this.divide(String.valueOf(reviewCountCollect), String.valueOf(value.size()))));

            // The average gain is taken over reviewed answers only. With none reviewed,
            // averagingDouble yields 0.0.
            Double collect = value.parallelStream().filter(p -> p.getCorrect() > 0).collect(Collectors.averagingDouble(AnswerDto::getGainScore));

            // Rounds the average to two decimals by formatting and parsing it again. For example,
            // 3.456 becomes 3.46.
            DecimalFormat decimalFormat = new DecimalFormat("0.00");


            rsd.setAvgGainScore(Double.parseDouble(decimalFormat.format(collect)));
            list.add(rsd);
        }

        // Rows are ordered by question number.
        return list.stream().sorted(Comparator.comparing(ReadoverStatisticsDto::getQuestionNumber)).collect(Collectors.toList());
    }

    private double divide(String d, String ded) {
        // Returns 0 when the numerator string is empty or the literal "null", or when the
        // denominator is empty. Otherwise both are parsed and passed to the numeric overload.
        if (!Util.isEmpty(d) && !d.equals("null") && !Util.isEmpty(ded)) {
            return this.divide(Double.parseDouble(d), Double.parseDouble(ded));

        } else {
            return 0;
        }
    }

    /**
     * 相除
     *
     * @param d
     * @param ded
     * @return
     */
    private double divide(double d, double ded) {
        double v = 0;
        // A numerator of zero or less returns 0 without dividing, so 0 of 0 gives 0 rather than
        // NaN.
        if (d > 0) {
            v = (double) d / (double) ded;
        }
        return v;
    }

    /**
     * 获取数据
     *
     * @param classId
     * @param workId
     * @return
     */
    private List<AnswerDto> getAnswer(Long classId, Long workId) {
        // The class-and-work filter is passed to the answer service, which returns the matching
        // answer rows. queryGradeDistribution, queryQuestionScoringRate, queryStudentGrade and
        // queryStudentAchievementKnowldge all fetch their rows this way.
        AnswerParam answerParam = new AnswerParam();
        answerParam.setWorkId(workId);
        answerParam.setClassId(classId);

        List<AnswerDto> answerDtos = answerBaseService.getAnswerByParam(answerParam);
        return answerDtos;
    }
}
