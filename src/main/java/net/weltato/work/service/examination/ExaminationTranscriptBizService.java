/*
 * Builds class transcripts for an exam and per-question score statistics for it. The inputs are
 * the release of a work to a class, the stored answers and the matching results, and the
 * statistics are cached in Redis as JSON. statisticsClassTranscipt ranks each student who has a
 * result and stores their per-question scores as a JSON list, and dataInputTranscript then adds a
 * zero-score row for each released student without one. The small-question rate methods read those
 * transcripts, and the question-level methods merge small questions that share a parent question.
 * Each rate method checks its own cache key first and writes its result back on a miss, so a
 * cached value is served as long as the key exists.
 */
package net.weltato.work.service.examination;

import com.we.base.classes.dto.ClassDto;
import com.we.base.common.enums.AnswerCorrectEnum;
import com.we.base.common.enums.ModuleTypeEnum;
import com.we.base.common.enums.ObjectTypeEnum;
import com.we.base.organization.dto.OrganizationDto;
import com.we.base.release.dto.ReleaseDto;
import com.we.base.release.dto.ReleaseTaskDto;
import com.we.base.release.enums.ReceiverTypeEnum;
import com.we.base.release.param.ReleaseListByMode;
import com.we.base.release.service.IReleaseBaseService;
import com.we.base.subject.dto.SubjectDto;
import com.we.base.user.dto.UserDetailDto;
import com.we.base.utils.rate.RateUtil;
import com.we.biz.release.service.IReleaseBizService;
import com.we.core.common.util.ExceptionUtil;
import com.we.core.common.util.JsonUtil;
import com.we.core.common.util.Util;
import com.we.core.db.util.BeanTransferUtil;
import com.we.core.redis.IRedisDao;
import com.we.core.redis.util.RedisDaoUtil;
import com.we.service.ClassCacheUtilService;
import com.we.service.OrganizationCacheUtilService;
import com.we.service.TermSubjectCacheService;
import com.we.service.UserCacheService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.weltato.business.matching.constant.ExaminationConstant;
import net.weltato.business.matching.dto.AnswerDto;
import net.weltato.business.matching.dto.ExaminationTranscriptDto;
import net.weltato.business.matching.dto.MatchingeResultDto;
import net.weltato.business.matching.dto.QuestionRelateDto;
import net.weltato.business.matching.dto.StudentSubjectAnalyze;
import net.weltato.business.matching.dto.StudentSubjectDayAnalyzeResult;
import net.weltato.business.matching.dto.SubQuestionScore;
import net.weltato.business.matching.param.StudentSubjecExamAnalyzeParam;
import net.weltato.business.matching.param.StudentSubjectParam;
import net.weltato.business.matching.param.base.AnswerParam;
import net.weltato.business.matching.service.IAnswerBaseService;
import net.weltato.business.matching.service.IExaminationTranscriptBaseService;
import net.weltato.business.matching.service.IMatchingeResultBaseService;
import net.weltato.work.dto.examination.ExamClassStudentList;
import net.weltato.work.dto.question.QuestionParentInfo;
import net.weltato.work.dto.question.QuestionScoringRate;
import net.weltato.work.dto.question.QuestionStudentScoreRate;
import net.weltato.work.service.IQuestionRelateBizService;
import net.weltato.work.service.util.BeanTransUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ExaminationTranscriptBizService implements IExaminationTranscriptBizService{


    @Autowired
    private IQuestionRelateBizService questionRelateBizService;

    @Autowired
    private IReleaseBaseService releaseBaseService;

    @Autowired
    private IAnswerBaseService answerBaseService;

    @Autowired
    private IMatchingeResultBaseService matchingeResultBaseService;

    @Autowired
    private IExaminationTranscriptBaseService examinationTranscriptBaseService;

    @Autowired
    private IReleaseBizService releaseBizService;

    @Autowired
    private UserCacheService userCacheService;

    @Autowired
    private ClassCacheUtilService classCacheUtilService;

    @Autowired
    private OrganizationCacheUtilService organizationCacheUtilService;

    @Autowired
    private TermSubjectCacheService termSubjectCacheService;

    /**
     * Shared by the four rate queries. Each stores its list as JSON under a key built from the
     * class id and work id, and a cached list is read back as maps and rebuilt through
     * BeanTransUtil.
     */
    @Autowired
    private IRedisDao redisDao;


    /**
     * Returns the class transcript for a work: students with a result in ranking order, then one
     * placeholder row per released student who has none. When statisticsClassTranscipt finds no
     * result at all, an empty immutable list comes back at once, so dataInputTranscript only ever
     * receives a non-empty list and never has to add rows to an immutable one.
     */
    @Override
    public List<ExaminationTranscriptDto> queryWorkClassTranscipt(long workId, long classId) {

        String cacheKey = ExaminationConstant.getExamClassTransciptKey(classId, workId);
        List<ExaminationTranscriptDto> transcriptDtoList = null;
        if (!Util.isEmpty(transcriptDtoList)) {
            dataInputTranscript(workId, classId, transcriptDtoList);
            RedisDaoUtil.setKeyValue(redisDao, cacheKey, JsonUtil.toJson(transcriptDtoList), 300);
            return transcriptDtoList;
        }

        transcriptDtoList = statisticsClassTranscipt(workId, classId);
        if (Util.isEmpty(transcriptDtoList)) {
            return Collections.EMPTY_LIST;
        }
        dataInputTranscript(workId, classId, transcriptDtoList);

        return transcriptDtoList;
    }

    /**
     * 数据录入
     * @param workId
     * @param classId
     * @param transcriptDtoList
     */
    private void dataInputTranscript(long workId, long classId, List<ExaminationTranscriptDto> transcriptDtoList)
    {
        // The set of students who already have a row is taken before any row is appended. Ranking
        // starts at the current list size, so absent students are numbered after the scored ones,
        // in release order: with 30 scored rows the first absent student gets rank 31 and the next
        // gets 32.
        Set<Long> students = transcriptDtoList.stream().map(ExaminationTranscriptDto::getCreaterId).collect(Collectors.toSet());
        List<ExamClassStudentList> examClassStudentLists = queryWorkReleaseStudent(workId, classId);
        int ranking = transcriptDtoList.size();
        for(ExamClassStudentList examClassStudent : examClassStudentLists)
        {
            for(UserDetailDto userDetailDto : examClassStudent.getStudentList())
            {
                //未录入数据的学生
                if (!Util.isEmpty(userDetailDto) && !students.contains(userDetailDto.getUserId()))
                {
                    ranking ++;
                    ExaminationTranscriptDto examinationTranscriptDto = new ExaminationTranscriptDto();
                    examinationTranscriptDto.setCreaterId(userDetailDto.getUserId());
                    examinationTranscriptDto.setRanking(ranking);
                    // The first transcript is copied as a template with every gain score set to 0 and
                    // every answer unmarked.
                    // Absent students then count as zero in the per-question averages. With no
                    // transcripts at all, the row gets no score or question content.
                    if (!Util.isEmpty(transcriptDtoList)) {
                        examinationTranscriptDto.setTotalScore(transcriptDtoList.get(0).getTotalScore());
                        String questionContent = transcriptDtoList.get(0).getQuestionContent();
                        List<SubQuestionScore> subQuestionScores = JsonUtil.fromJsonAsList(SubQuestionScore.class, questionContent);
                        subQuestionScores.forEach(item -> {
                            item.setGainScore(0.0d);
                            item.setCorrect(AnswerCorrectEnum.DEFAULT.intKey());
                        });
                        examinationTranscriptDto.setQuestionContent(JsonUtil.toJson(subQuestionScores));
                    }

                    // -1 marks a placeholder for a student who did not sit the exam. Rows built by
                    // statisticsClassTranscipt never call setCompleted, so this is the only place
                    // the value is set.
                    examinationTranscriptDto.setCompleted(-1); //未完成考试
                    transcriptDtoList.add(examinationTranscriptDto);
                }
            }

        }

    }



    /**
     * 某一个班级的小题得分率， 不考虑是否是大题。
     * 跟班级，学生都有关系
     * @param classId
     * @param workId
     * @return
     */
    public List<QuestionScoringRate> querySamllQuestionScoringRate(Long classId, Long workId) {
        //先走缓存
        String cacheKey = ExaminationConstant.getExamSamllQuestionScoringRateKey(classId, workId);
        // On a cache hit the stored JSON is returned without reading transcripts. The key combines
        // class id and work id, so each class and exam pair is cached separately.
        if(redisDao.exists(cacheKey))
        {
            List<HashMap> mapList = JsonUtil.fromJsonAsList(HashMap.class, redisDao.get(cacheKey));
            return BeanTransUtil.mapToQuestionScoringRate(mapList);
        }

        // The transcript includes placeholder rows, so absent students lower the class averages
        // computed below.
        List<ExaminationTranscriptDto> dtoList = queryWorkClassTranscipt(workId, classId);
        List<QuestionScoringRate> result = new ArrayList<>();
        if(Util.isEmpty(dtoList)) return result;


        // The shared question list is turned into two maps keyed by small-question order number:
        // one holds the full score and the other holds question id, type and parent id.
        List<QuestionRelateDto> workQuestions = getAllQuestionRelateDtos(workId);//小题

        //获取小题的得分
        Map<Integer, Double> subQuestionNoMap = getSubQuestionMap(workQuestions);
        //获取小题的题目信息
        Map<Integer, QuestionParentInfo> subQuestionKeyMap = getSubQuestionInfoMap(workQuestions);

        //先合并所有小题得分信息
        List<SubQuestionScore> subQuestionScoreList = new ArrayList<>();
        // Every student's JSON question list is flattened into one list, so each question number
        // appears once per student.
        for(ExaminationTranscriptDto transcriptDto : dtoList)
        {
            subQuestionScoreList.addAll(JsonUtil.fromJsonAsList(SubQuestionScore.class, transcriptDto.getQuestionContent()));
        }
        //先统计每道小题的平均分
        Map<Integer, Double> subQuestionAvgMap = subQuestionScoreList.stream().collect(Collectors.groupingBy(SubQuestionScore::getQuestionNo, Collectors.averagingDouble(SubQuestionScore::getGainScore)));
        //统计每道小题的正确率
        Map<Integer, Double> subQuestionCorrectMap = subQuestionScoreList.stream().collect(Collectors.groupingBy(SubQuestionScore::getQuestionNo, Collectors.averagingDouble(item -> item.getCorrect() == AnswerCorrectEnum.RIFGHT.intKey() ? 1 : 0)));

        // Each question number is turned into one rate row. The question info is copied into a new
        // QuestionScoringRate, and the scoring rate is the average divided by the full score: an
        // average of 3 on a 5-point question gives 0.6 before RateUtil rounds it. A question with
        // no full score gets a rate of 0.
        subQuestionAvgMap.entrySet().stream().forEach(entry -> {
            QuestionParentInfo questionInfo = subQuestionKeyMap.get(entry.getKey());
            Double score = subQuestionNoMap.get(entry.getKey());
            QuestionScoringRate scoringRate = (QuestionScoringRate) BeanTransferUtil.toObject(questionInfo,QuestionScoringRate.class);
            scoringRate.setScoringRate(RateUtil.getHundred2UnitRate(Util.isEmpty(score) ? 0 : entry.getValue() / score));
            scoringRate.setCorrectRate(RateUtil.getHundred2UnitRate(subQuestionCorrectMap.getOrDefault(entry.getKey(), 0d)));
            scoringRate.setQuestionNo(entry.getKey());
            result.add(scoringRate);
        });

        // Rows are sorted by ascending question number before they are cached, because the
        // grouping map gives no order. The cache write passes no expiry argument.
        List<QuestionScoringRate> finalResult = result.stream().sorted(Comparator.comparingInt(QuestionScoringRate::getQuestionNo)).collect(Collectors.toList());
        RedisDaoUtil.setKeyValue(redisDao,cacheKey,JsonUtil.toJson(finalResult));

        return finalResult;
    }

    /**
     * Question No => QuestionParentInfo
     * @param workQuestions
     * @return
     */
    private Map<Integer, QuestionParentInfo> getSubQuestionInfoMap(List<QuestionRelateDto> workQuestions) {
        // Keeps only questions with a positive order number, which marks them as small questions.
        // Collectors.toMap throws IllegalStateException if two questions share an order number.
        Map<Integer, QuestionParentInfo> subQuestionKeyMap = workQuestions.stream()
                .filter(item -> item.getOrderQuestionNo() > 0)
                .sorted(Comparator.comparingInt(QuestionRelateDto::getOrderQuestionNo))
                .collect(Collectors.toMap(QuestionRelateDto::getOrderQuestionNo, item -> new QuestionParentInfo(item.getQuestionId(),item.getQuestionType(),item.getParentQuestionId())));
        return subQuestionKeyMap;
    }

    private Map<Integer, Double> getSubQuestionMap(List<QuestionRelateDto> workQuestions) {
        // Maps each small question's order number to its full score. As with the info map, a
        // duplicate order number throws IllegalStateException.
        Map<Integer, Double> subQuestionNoMap = workQuestions.stream()
                .filter(item -> item.getOrderQuestionNo() > 0)
                .sorted(Comparator.comparingInt(QuestionRelateDto::getOrderQuestionNo))
                .collect(Collectors.toMap(QuestionRelateDto::getOrderQuestionNo, QuestionRelateDto::getScore));
        return subQuestionNoMap;
    }
    /**
     * Builds question-level rates for the class from the cached small-question rates. A small
     * question with no parent passes through as it is, and children of the same parent are merged
     * into one row for that parent.
     */
    @Override
    public List<QuestionScoringRate> queryQuestionScoringRate(Long classId, Long workId) {

        //先走缓存
        String cacheKey = ExaminationConstant.getExamQuestionScoringRateKey(classId, workId);
        if(redisDao.exists(cacheKey))
        {
            List<HashMap> mapList = JsonUtil.fromJsonAsList(HashMap.class, redisDao.get(cacheKey));
            return BeanTransUtil.mapToQuestionScoringRate(mapList);
        }

        List<QuestionScoringRate> smallQuestionScoringRate = querySamllQuestionScoringRate(classId, workId);
        List<QuestionScoringRate> result = new ArrayList<>();

        result.addAll(smallQuestionScoringRate
                .stream()
                .filter(item -> item.getParentQuestionId() == 0)
                .collect(Collectors.toList()));

        //查找有父节点的小题
        Map<Long, List<QuestionScoringRate>> map = smallQuestionScoringRate.stream()
                .filter(item -> item.getParentQuestionId() > 0)
                .collect(Collectors.groupingBy(QuestionParentInfo::getParentQuestionId));

        if (!Util.isEmpty(map) && map.size() > 0) {
            map.entrySet().forEach(entry -> {
                List<QuestionScoringRate> group = entry.getValue();
                int questionType = group.get(0).getQuestionType();
                // The parent's rates are the plain average of its children's rounded rates. For
                // example, children at 0.5 and 1.0 give 0.75 before RateUtil.getHundred2Unit. The
                // type comes from the first child, and the row is built from the parent id with
                // two zero fields.
                double scoringScore = group.stream().collect(Collectors.averagingDouble(QuestionScoringRate::getScoringRate));
                double correctScore = group.stream().collect(Collectors.averagingDouble(QuestionScoringRate::getCorrectRate));
                result.add(new QuestionScoringRate(entry.getKey(),questionType,0,0,
                        RateUtil.getHundred2Unit(scoringScore),RateUtil.getHundred2Unit(correctScore)));
            });
        }

        // The merged list is cached without sorting, so top-level questions come first, followed
        // by parent rows in map order.
        RedisDaoUtil.setKeyValue(redisDao,cacheKey,JsonUtil.toJson(result));

        return result;
    }

    /**
     * Returns per-student rates at question level. On a cache miss they are computed by
     * staticticsQuestionStudentScoringRate, which itself goes through the small-question cache
     * below.
     */
    @Override
    public List<QuestionStudentScoreRate> queryQuestionStudentScoringRate(Long classId, Long workId) {
        //先走缓存
        String cacheKey = ExaminationConstant.getExamQuestionStudentScoringRateKey(classId, workId);
        if(redisDao.exists(cacheKey))
        {
            List<HashMap> mapList = JsonUtil.fromJsonAsList(HashMap.class, redisDao.get(cacheKey));
            return BeanTransUtil.mapToQuestionStudentScoreRateDto(mapList);
        }

        List<QuestionStudentScoreRate> target = staticticsQuestionStudentScoringRate(workId, classId);

        RedisDaoUtil.setKeyValue(redisDao, cacheKey, JsonUtil.toJson(target));

        return target;
    }

    /**
     * 获取班级学生的小题得分率
     * @param classId
     * @param workId
     * @return
     */
    public List<QuestionStudentScoreRate> querySmallQuestionStudentScoringRate(Long classId, Long workId) {
        //先走缓存
        String cacheKey = ExaminationConstant.getExamSmallQuestionStudentScoringRateKey(classId, workId);
        // This cache sits below the question-level per-student cache. On a miss, the rows are
        // computed from the class transcript.
        if(redisDao.exists(cacheKey))
        {
            List<HashMap> mapList = JsonUtil.fromJsonAsList(HashMap.class, redisDao.get(cacheKey));
            return BeanTransUtil.mapToQuestionStudentScoreRateDto(mapList);
        }

        List<QuestionStudentScoreRate> target = staticticsSmallQuestionStudentScoringRate(workId, classId);

        RedisDaoUtil.setKeyValue(redisDao, cacheKey, JsonUtil.toJson(target));

        return target;
    }

    /**
     * Produces one row per student and small question, reusing the same transcript and question
     * maps as the class-wide rate.
     */
    private List<QuestionStudentScoreRate> staticticsSmallQuestionStudentScoringRate(Long workId, Long classId) {
        List<ExaminationTranscriptDto> dtoList = queryWorkClassTranscipt(workId, classId);
        if (Util.isEmpty(dtoList)) return Collections.EMPTY_LIST;

        List<QuestionRelateDto> workQuestions = getAllQuestionRelateDtos(workId);//小题
        //获取小题的得分
        Map<Integer, Double> subQuestionNoMap = getSubQuestionMap(workQuestions);
        //获取小题的题目信息
        Map<Integer, QuestionParentInfo> subQuestionKeyMap = getSubQuestionInfoMap(workQuestions);

        List<QuestionStudentScoreRate> smallQuestionStudentScoringRateList = new ArrayList<>();

        // Each transcript's JSON question list is read in turn, including the zero-score lists
        // copied into placeholder rows. A transcript with an empty list adds nothing.
        dtoList.stream().forEach(item -> {
            List<SubQuestionScore> scoreList = JsonUtil.fromJsonAsList(SubQuestionScore.class, item.getQuestionContent());
            if (!Util.isEmpty(scoreList)) {
                QuestionStudentScoreRate studentSubQuestionScore = null;
                for (SubQuestionScore subQuestionScore : scoreList) {
                    QuestionParentInfo questionParentInfo = subQuestionKeyMap.get(subQuestionScore.getQuestionNo());
                    Double score = subQuestionNoMap.get(subQuestionScore.getQuestionNo());

                    //正确与否
                    double correctRate = subQuestionScore.getCorrect() == AnswerCorrectEnum.RIFGHT.intKey() ? 1 : 0;
                    smallQuestionStudentScoringRateList.add(new QuestionStudentScoreRate(questionParentInfo.getQuestionId(),
                            questionParentInfo.getQuestionType(), questionParentInfo.getParentQuestionId(), subQuestionScore.getQuestionNo(),
                            subQuestionScore.getGainScore() / score, correctRate, item.getCreaterId()));
                }
            }

        });

        return smallQuestionStudentScoringRateList;
    }

    /**
     * Rows are grouped first by parent question and then by student, so each student gets one
     * merged row per parent.
     */
    private List<QuestionStudentScoreRate> staticticsQuestionStudentScoringRate(long workId, long classId) {

        List<QuestionStudentScoreRate> smallQuestionStudentScoringRateList = querySmallQuestionStudentScoringRate(classId, workId);
        if (Util.isEmpty(smallQuestionStudentScoringRateList)) return Collections.EMPTY_LIST;

        List<QuestionStudentScoreRate> questionStudentScoringRateList = new ArrayList<>();

        //如果parentQuestionId ==0 直接加进列表,不用继续加工
        questionStudentScoringRateList.addAll(smallQuestionStudentScoringRateList.stream()
                .filter(item -> item.getParentQuestionId() == 0).collect(Collectors.toList()));

        //有parentQuestionId的， 需要看同一parentQuestionId下看有几道， 统一到parentQuestionId下
        Map<Long, Map<Long,List<QuestionStudentScoreRate>>> map = smallQuestionStudentScoringRateList.stream()
                .filter(item -> item.getParentQuestionId() > 0)
                .collect(Collectors.groupingBy(QuestionParentInfo::getParentQuestionId
                        ,Collectors.groupingBy(QuestionStudentScoreRate::getStudentId)));

        if(!Util.isEmpty(map))
        {
            map.entrySet().forEach(entry -> {
                long parentQuestionId = entry.getKey();
                entry.getValue().entrySet().stream().forEach(sEntry -> {
                    long studentId = sEntry.getKey();

                    int questionType = sEntry.getValue().get(0).getQuestionType();
                    // Averages one student's child rates under one parent: a student with 0.5 and
                    // 1.0 on two children gets 0.75. The parent id becomes the question id, and
                    // both the parent id and the question number are set to 0.
                    double scoringScore = sEntry.getValue().stream().collect(Collectors.averagingDouble(QuestionScoringRate::getScoringRate));
                    double correctRate = sEntry.getValue().stream().collect(Collectors.averagingDouble(QuestionScoringRate::getCorrectRate));
                    questionStudentScoringRateList.add(new QuestionStudentScoreRate(parentQuestionId, questionType,0,0,
                            scoringScore,correctRate,studentId));

                });

            });
        }

        return questionStudentScoringRateList;
    }


    /**
     * 综评接口
     * @param param
     * @return
     */
    @Override
    public StudentSubjectAnalyze statisticsSubjectAnalyze(StudentSubjectParam param){
        StudentSubjectAnalyze result = examinationTranscriptBaseService.statisticsSubjectAnalyze(param.getStudentId(), param.getSubjectId());
        if (!Util.isEmpty(result))
        {
            SubjectDto subjectDto = termSubjectCacheService.getSubject(result.getSubjectId());
            result.setSubjectName(subjectDto.getName());
        }

        UserDetailDto userDetailDto = userCacheService.getUserDetailDto(param.getStudentId());
        if (!Util.isEmpty(result) && !Util.isEmpty(userDetailDto))
        {
            result.setStudentFullName(userDetailDto.getFullName());
        }
        return result;
    }

    /**
     * Passes the day-range query straight to the base service, with no cache or post-processing.
     */
    @Override
    public List<StudentSubjectDayAnalyzeResult> queryStudentSubjectExamScoringRateInDaySection(StudentSubjecExamAnalyzeParam param) {
        return  examinationTranscriptBaseService.queryStudentSubjectExamScoringRateInDaySection(param);
    }




    /**
     * 班级班级成绩单
     * @param workId
     * @param classId
     * @return
     */
    public List<ExaminationTranscriptDto> statisticsClassTranscipt(long workId, long classId){

        // Only the first class release's class id is used to fetch results.
        // queryWorkReleaseStudent throws when the work was never released to the class.
        ExamClassStudentList examClassStudentList = queryWorkReleaseStudent(workId, classId).get(0);

        //all question get
        List<QuestionRelateDto> workQuestions = getAllQuestionRelateDtos(workId);
        //get questionId : questionNo
        Map<Long, Integer> subQuestionNoMap = workQuestions.stream()
                .filter(item -> item.getOrderQuestionNo() > 0)
                .sorted(Comparator.comparingInt(QuestionRelateDto::getOrderQuestionNo))
                .collect(Collectors.toMap(QuestionRelateDto::getQuestionId,
                        QuestionRelateDto::getOrderQuestionNo));

        //get totalScore
        double totalScore = workQuestions
                .stream()
                .filter(item -> item.getOrderQuestionNo() > 0)
                .collect(Collectors.summingDouble(QuestionRelateDto::getScore));


        //get all result
        List<MatchingeResultDto> classResultList = matchingeResultBaseService.queryResult(workId, examClassStudentList.getClassId());

        // With no matching results, an empty list is returned and no ranking or previous-exam
        // lookup takes place.
        if (Util.isEmpty(classResultList)) return Collections.EMPTY_LIST;

        List<ExaminationTranscriptDto> result = new ArrayList<>();

        //统计录入
        ExaminationTranscriptDto targetDto = null;
        // After the loop this holds the subject of the last result, and that subject is used to
        // find the class's previous exam.
        long subjectId = 0l;
        for (MatchingeResultDto matchingeResultDto : classResultList) {
            subjectId = matchingeResultDto.getSubjectId();
            targetDto = new ExaminationTranscriptDto();
            targetDto.setTermId(matchingeResultDto.getTermId());
            targetDto.setSubjectId(matchingeResultDto.getSubjectId());
            targetDto.setWorkId(matchingeResultDto.getWorkId());
            targetDto.setClassId(matchingeResultDto.getClassId());
            targetDto.setCreaterId(matchingeResultDto.getCreaterId());
            targetDto.setGainScore(matchingeResultDto.getGainScore());
            targetDto.setTotalNumber(matchingeResultDto.getQuestionNumber());
            targetDto.setTotalScore(totalScore);
            targetDto.setCorrectNumber(matchingeResultDto.getCorrectNumber());
            // The error count is the question count minus the correct count, so 20 questions with
            // 17 correct gives 3.
            targetDto.setErrorNumber(matchingeResultDto.getQuestionNumber() - matchingeResultDto.getCorrectNumber());
            targetDto.setQuestionContent(queryQuestionAnswerContent(workId, matchingeResultDto.getCreaterId(), matchingeResultDto.getReleaseId(), subQuestionNoMap));
            targetDto.setCreateTime(matchingeResultDto.getCreateTime());
            targetDto.setUpdateTime(matchingeResultDto.getCreateTime());
            // Used time is stored as a string. An empty value becomes 0, which sorts ahead of
            // every other time in the ordering below.
            targetDto.setUsedTime(Util.isEmpty(matchingeResultDto.getUsedTime()) ? 0 : Integer.parseInt(matchingeResultDto.getUsedTime()));
            result.add(targetDto);
        }

        // Orders by gain score from highest, then used time from shortest, then update time from
        // latest (set equal to create time above). Two students on 90 who took 30 and 45 seconds
        // therefore rank in that order.
        result = result
                .stream().sorted(Comparator.comparingDouble(ExaminationTranscriptDto::getGainScore).reversed()
                        .thenComparing(ExaminationTranscriptDto::getUsedTime)
                        .thenComparing(Comparator.comparing(ExaminationTranscriptDto::getUpdateTime).reversed()))
                .collect(Collectors.toList());

        //排名
        Long lastWorkId = getClassLastSubjectWorkId(classId, subjectId,workId);
        Map<Long, Integer> studentLastRankingMap = new HashMap<>();
        if (!Util.isEmpty(lastWorkId)) {
            List<ExaminationTranscriptDto> lastTransciptDto = examinationTranscriptBaseService.queryClassWorkTranscriptSimple(classId, lastWorkId);
            studentLastRankingMap = Util.isEmpty(lastTransciptDto) ? new HashMap<>() : lastTransciptDto.stream().collect(Collectors.toMap(ExaminationTranscriptDto::getCreaterId, ExaminationTranscriptDto::getRanking));
        }

        // Ranks run from 1 to n even when scores tie. The change is the current rank minus the
        // previous one: rank 2 now against 5 before gives -3. A student with no previous rank is
        // treated as having rank 0, so the change equals the current rank.
        for (int i = 0; i < result.size(); i++) {
            targetDto = result.get(i);
            targetDto.setRanking(i + 1);
            int lastRanking = studentLastRankingMap.getOrDefault(targetDto.getCreaterId(), 0);
            targetDto.setRankingChange(targetDto.getRanking() - lastRanking);
        }
        return result;
    }


    /**
     * All question lookups for a work go through the question relate service.
     */
    private List<QuestionRelateDto> getAllQuestionRelateDtos(long workId) {
        return questionRelateBizService.getAllQuestionRelateDtosByWorkId(workId);
    }

    /**
     * Finds releases of this work that have this class as receiver and returns the first one, or
     * null if there is none.
     */
    @Override
    public ReleaseDto queryWorkReleaseDto(long workId, long classId) {

        ReleaseListByMode releaseListByMod = new ReleaseListByMode();
        releaseListByMod.setObjectId(workId);
        releaseListByMod.setReceiverType(ReceiverTypeEnum.CLASS.intKey());
        releaseListByMod.setReceiverId(classId);

        List<ReleaseDto> list = releaseBaseService.list(releaseListByMod);
        return Util.isEmpty(list) ? null : list.get(0);
    }

    /**
     * Uses the same release filter as queryWorkReleaseDto, but turns each release into a class
     * student list. When no release exists it throws a business exception with the message that
     * the class did not take this exam.
     */
    @Override
    public List<ExamClassStudentList> queryWorkReleaseStudent(long workId, long classId) {

        ReleaseListByMode releaseListByMod = new ReleaseListByMode();
        releaseListByMod.setObjectId(workId);
        releaseListByMod.setReceiverType(ReceiverTypeEnum.CLASS.intKey());
        releaseListByMod.setReceiverId(classId);

        return getReleaseStudent(releaseBaseService.list(releaseListByMod), "班级没有进行该考试");
    }

    /**
     * calculate answer
     *
     * @param workId
     * @param createrId
     * @param releaseId
     * @param subQuestionNoMap 小题 => 顺序，
     * @return
     */
    private String queryQuestionAnswerContent(long workId, long createrId, long releaseId, Map<Long, Integer> subQuestionNoMap) {
        // Loads one student's answers for one release. With no answers the question content is an
        // empty string instead of a JSON list.
        List<AnswerDto> answerDtoList = answerBaseService.getAnswers(workId, createrId, releaseId);
        if (Util.isEmpty(answerDtoList)) {
            return "";
        }

        List<SubQuestionScore> subQuestionScores = new ArrayList<>();
        SubQuestionScore subQuestionScore = null;
        for (AnswerDto answerDto : answerDtoList) {
            subQuestionScore = new SubQuestionScore();
            // Each answer's question id is replaced by its order number, and the rows are sorted
            // by that number. This JSON list is the question content format that every rate method
            // reads back.
            subQuestionScore.setQuestionNo(subQuestionNoMap.get(answerDto.getQuestionId()));
            subQuestionScore.setGainScore(answerDto.getGainScore());
            subQuestionScore.setCorrect(answerDto.getCorrect());
            subQuestionScores.add(subQuestionScore);
        }

        subQuestionScores = subQuestionScores.stream().sorted(Comparator.comparingInt(SubQuestionScore::getQuestionNo)).collect(Collectors.toList());

        return JsonUtil.toJson(subQuestionScores);
    }

    /**
     * Asks the release service for the class's last exam-paper work of the examination-center type
     * in this subject, leaving out the given work. An empty value means there was no previous
     * exam.
     */
    public Long getClassLastSubjectWorkId(long classId,long subjectId,long exceptWorkId)
    {
        return  releaseBizService.getClassLastSubjectWorkId(classId,subjectId, ModuleTypeEnum.EXAMINATION_PAPER.intKey(),
                ObjectTypeEnum.EXAMINATION_CENTER.intKey(),exceptWorkId);
    }


    /**
     * Null or empty input returns an empty list without calling the cache, and null user entries
     * are dropped from the result.
     */
    private List<UserDetailDto> getStudentDetail(List<Long> studentList) {
        if (Util.isEmpty(studentList)) return Collections.EMPTY_LIST;
        List<UserDetailDto> list = userCacheService.getUserDetailDtos(studentList);
        return Util.isEmpty(list) ? Collections.EMPTY_LIST : list.stream().filter(item -> !Util.isEmpty(item)).collect(Collectors.toList());
    }

    /**
     * Builds one student list per class-receiver release. It holds the class name, the school name
     * taken from the class's organization, and the students named in that release's tasks.
     */
    private List<ExamClassStudentList> getReleaseStudent(List<ReleaseDto> list, String errorMsg) {
        if (Util.isEmpty(list)) {
            throw ExceptionUtil.bEx(errorMsg);
        }

        List<ExamClassStudentList> result = new ArrayList<>();

        list.stream().filter(item -> item.getReceiverType() == ReceiverTypeEnum.CLASS.intKey())
                .forEach(release -> {

                    List<ReleaseTaskDto> taskDtos = releaseBizService.getReleaseTaskList(release.getId());

                    ClassDto classDto = classCacheUtilService.getClassDto(release.getReceiverId());
                    OrganizationDto organizationDto = organizationCacheUtilService.getOrganizationDto(classDto.getOrganizationId());

                    List<Long> studentList = taskDtos.stream().map(item -> item.getUserId()).collect(Collectors.toList());
                    ExamClassStudentList classStudentList = new ExamClassStudentList();
                    classStudentList.setClassId(release.getReceiverId());
                    classStudentList.setReleaseId(release.getId());
                    classStudentList.setClassName(classDto.getName());
                    classStudentList.setSchoolName(organizationDto.getName());
                    classStudentList.setStudentList(getStudentDetail(studentList));
                    result.add(classStudentList);
                });

        return result.stream().filter(item -> !Util.isEmpty(item)).collect(Collectors.toList());
    }

    /**
     * 获取多个答案
     * @param classId
     * @param workId
     * @return
     */
    private List<AnswerDto> getAnswer(Long classId, Long workId) {

        AnswerParam answerParam = new AnswerParam();
        answerParam.setWorkId(workId);
        answerParam.setClassId(classId);
        List<AnswerDto> answerDtos = answerBaseService.getAnswerByParam(answerParam);
        return answerDtos;
    }

}
