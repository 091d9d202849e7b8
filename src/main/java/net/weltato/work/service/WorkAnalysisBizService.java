/*
 * Builds statistics for students and teachers from homework releases, release tasks, answers,
 * wrong-question books, micro-lecture views and photo identification records. Each public method
 * starts from a fresh DTO and fills it from calls to the injected services. It then derives
 * counts, completion ratios and rate strings in memory, so nothing but the services is shared
 * between calls. The student summary report chains the three situation queries and averages their
 * degrees. Teacher statistics and rankings first collect the teacher's class students and the
 * releases already published, then fan out to task, answer and wrong-book queries. Rankings pad
 * their entries toward nine with randomly chosen class students when fewer have data, then sort
 * and cut to nine.
 */
package net.weltato.work.service;

import com.we.base.classes.dto.ClassDto;
import com.we.base.common.dto.StudentTopDto;
import com.we.base.common.dto.UserTopDto;
import com.we.base.common.enums.AnswerCorrectEnum;
import com.we.base.common.enums.MatchingExercisesStateEnum;
import com.we.base.common.enums.ModuleTypeEnum;
import com.we.base.common.enums.ObjectTypeEnum;
import com.we.base.release.dto.ReleaseCountDto;
import com.we.base.release.dto.ReleaseDto;
import com.we.base.release.dto.ReleaseResultDto;
import com.we.base.release.dto.ReleaseTaskDto;
import com.we.base.release.param.ReleaseListByMode;
import com.we.base.release.param.ReleaseTaskList;
import com.we.base.release.service.IReleaseBaseService;
import com.we.base.release.service.ReleaseTaskBaseService;
import com.we.base.subject.dto.SubjectDto;
import com.we.base.user.dto.UserDetailDto;
import com.we.base.utils.rate.RateUtil;
import com.we.core.common.util.BeanUtil;
import com.we.core.common.util.CollectionUtil;
import com.we.core.common.util.EnumUtil;
import com.we.core.common.util.MapUtil;
import com.we.core.common.util.RandomUtil;
import com.we.core.common.util.Util;
import com.we.core.db.page.Page;
import com.we.core.db.util.BeanTransferUtil;
import com.we.core.web.annotation.NotValid;
import com.we.service.TermSubjectCacheService;
import com.we.service.UserCacheService;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.IntSummaryStatistics;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.weltato.business.exercise.dto.ExerciseStatisDto;
import net.weltato.business.exercise.param.ExerciseResultForm;
import net.weltato.business.exercise.service.IResultBaseService;
import net.weltato.business.matching.dto.AnswerDto;
import net.weltato.business.matching.dto.ExerciseDto;
import net.weltato.business.matching.param.StudentExerciseForm;
import net.weltato.business.matching.service.ExerciseBaseService;
import net.weltato.business.matching.service.IAnswerBaseService;
import net.weltato.business.matching.service.IMatchingeResultBaseService;
import net.weltato.identify.dto.IdentifyTopicDto;
import net.weltato.identify.param.IdentifyTopicSelectParam;
import net.weltato.identify.service.IIdentifyTopicService;
import net.weltato.work.dto.StudentWrongStatisResult;
import net.weltato.work.dto.WorkObjectCompeleteDto;
import net.weltato.work.dto.WorkObjectDetailDto;
import net.weltato.work.dto.WorkOverviewDto;
import net.weltato.work.dto.WorkStudyDetailDto;
import net.weltato.work.dto.WorkTaskDetailDto;
import net.weltato.work.dto.WorkWrongDetailDto;
import net.weltato.work.dto.question.QuestionUnionPrimaryKey;
import net.weltato.work.dto.statistic.ClassStudentSituation;
import net.weltato.work.dto.statistic.StudentSummerReport;
import net.weltato.work.dto.statistic.StudentTopDto2;
import net.weltato.work.dto.statistic.TeacherWorkDataStatisticDto;
import net.weltato.work.dto.statistic.UserWorkTop;
import net.weltato.work.dto.statistic.WorkCompleteStaticDto;
import net.weltato.work.dto.statistic.WorkSelfCheckStaticDto;
import net.weltato.work.dto.statistic.WrongStudyStatisticDto;
import net.weltato.work.enums.statistic.StudentEvaluationEnum;
import net.weltato.work.enums.statistic.WorkCompleteDescEnum;
import net.weltato.work.form.StatisticParam;
import net.weltato.work.form.StudentStudyPannelParam;
import net.weltato.work.form.WorkOverviewParam;
import net.weltato.work.microlecture.dto.ResourceLogDto;
import net.weltato.work.microlecture.service.IResourceLogBaseService;
import net.weltato.wrong.dto.WrongBookDto;
import net.weltato.wrong.param.WrongBookListForm;
import net.weltato.wrong.service.IWrongBookBaseService;
import net.weltato.zhl.cloud.resource.dto.ViewUserLogDto;
import net.weltato.zhl.cloud.resource.param.MyAssetQueryForm;
import net.weltato.zhl.cloud.resource.param.UserLogQueryForm;
import net.weltato.zhl.cloud.resource.service.IUserLogService;
import net.weltato.zhl.cloud.resource.service.IZAssetService;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WorkAnalysisBizService implements IWorkAnalysisBizService {

    /**
     * Used only by the per-subject detail method, to log its query parameters.
     */
    Logger logger = LoggerFactory.getLogger(WorkAnalysisBizService.class);

    @Autowired
    private ReleaseTaskBaseService releaseTaskBaseService;

    @Autowired
    private IAnswerBaseService answerBaseService;

    @Autowired
    private IReleaseBaseService releaseBaseService;

    @Autowired
    private IZAssetService zassetService;

    @Autowired
    private IUserLogService userLogService;

    @Autowired
    private UserCacheService userCacheService;

    @Autowired
    private IWrongBookBaseService wrongBookBaseService;

    @Autowired
    private IResultBaseService resultBaseService;

    @Autowired
    private IMatchingeResultBaseService matchingeResultBaseService;

    @Autowired
    private TermSubjectCacheService termSubjectCacheService;

    @Autowired
    private IResourceLogBaseService resourceLogBaseService;

    @Autowired
    private IIdentifyTopicService identifyTopicService;

    @Autowired
    private ExerciseBaseService exerciseBaseService;

    /**
     * Builds a student's summary report only when the student has at least one release task in
     * range. Otherwise only reportMark is set to false and all other fields keep their defaults.
     * The completion query and the self-check query each fetch the release tasks on their own, so
     * the same task query runs twice.
     */
    @Override
    public StudentSummerReport studentSummerReport(StatisticParam param) {
        StudentSummerReport report = new StudentSummerReport();
        WorkCompleteStaticDto workCompleteStaticDto = queryCompleteSituation(param);
        // queryCompleteSituation returns a fresh DTO with no counts set when no tasks match. That
        // is why the total is checked here, not only null.
        if (Util.isEmpty(workCompleteStaticDto) || workCompleteStaticDto.getTotal() == 0) {
            report.setReportMark(false);
        } else {
            report.setReportMark(true);
            report.setUserId(param.getUserId());
            report.setWorkCompleteStaticDto(workCompleteStaticDto);
            report.setWorkSelfCheckStaticDto(querySelfCheckSituation(param));
            report.setWrongStudyStatisticDto(queryWrongStudySituation(param));

            // Each of the three degrees comes from getReportDegree and lies in 0..5, so the
            // average also lies in 0..5. For degrees 5, 3 and 4 the average is 12 / 3 = 4.0, which
            // StudentEvaluationEnum turns into the overall degree and its description.
            double avg = (report.getWorkCompleteStaticDto().getDegree() + report.getWorkSelfCheckStaticDto().getDegree() + report.getWrongStudyStatisticDto().getDegree()) * 1.0 / 3;
            StudentEvaluationEnum studentEvaluationEnum = StudentEvaluationEnum.getEvaluation(avg);
            report.setDegree(studentEvaluationEnum.intKey());
            report.setDegreeDesc(studentEvaluationEnum.value());

            // Name and avatar are filled last from the user cache, keyed by the user id set above.
            completeUserInfo(report);
        }

        return report;
    }

    /**
     * Counts the release tasks selected by the param's fields and treats tasks with state 3 or
     * higher as complete. For example, 4 tasks with states 1, 3, 5 and 6 give a total of 4 and a
     * complete number of 3.
     */
    @Override
    public WorkCompleteStaticDto queryCompleteSituation(StatisticParam param) {
        WorkCompleteStaticDto workCompleteStaticDto = new WorkCompleteStaticDto();

        List<ReleaseTaskDto> releaseTaskDtos = getReleaseTaskDtos(param);
        if(Util.isEmpty(releaseTaskDtos)){
            return workCompleteStaticDto;
        }
        workCompleteStaticDto.setTotal(releaseTaskDtos.size());
        workCompleteStaticDto.setCompleteNumber((int) releaseTaskDtos.stream().filter(p -> p.getState() >= 3).count());
        // setCompleteRate() takes no arguments and runs only after the total and complete number
        // are set. Its return value becomes the rate string, and getCompleteRate() is read after
        // it to derive the degree.
        workCompleteStaticDto.setCompleteRateStr(workCompleteStaticDto.setCompleteRate());
        workCompleteStaticDto.setDegree(getReportDegree(workCompleteStaticDto.getCompleteRate()));
        // The degree number is also the key for looking up the description text in
        // WorkCompleteDescEnum.
        workCompleteStaticDto.setDesc(EnumUtil.getValue(WorkCompleteDescEnum.class, workCompleteStaticDto.getDegree()));

        return workCompleteStaticDto;
    }

    /**
     * Of all answers the student gave on the releases behind their tasks, those whose correct
     * value is non-zero count as checked. There is no early return as in queryCompleteSituation,
     * so an empty task list still leads to an answer query with an empty release id list.
     */
    @Override
    public WorkSelfCheckStaticDto querySelfCheckSituation(StatisticParam param) {
        WorkSelfCheckStaticDto workSelfCheckStaticDto = new WorkSelfCheckStaticDto();

        List<ReleaseTaskDto> releaseTaskDtos = getReleaseTaskDtos(param);
        // One release can carry several tasks, so release ids are de-duplicated before the answer
        // query.
        List<Long> releaseIds = releaseTaskDtos.stream().map(ReleaseTaskDto::getReleaseId).distinct().collect(Collectors.toList());

        List<AnswerDto> answerDtos = answerBaseService.getAllStudentAnswerDto(releaseIds, param.getUserId());
        workSelfCheckStaticDto.setTotal(answerDtos.size());
        // Example: 10 answers, 3 of them with correct value 0, give a total of 10 and a complete
        // number of 7.
        workSelfCheckStaticDto.setCompleteNumber((int) answerDtos.stream().filter(p -> p.getCorrect() != 0).count());
        workSelfCheckStaticDto.setCompleteRateStr(workSelfCheckStaticDto.setCompleteRate());
        workSelfCheckStaticDto.setDegree(getReportDegree(workSelfCheckStaticDto.getCompleteRate()));

        return workSelfCheckStaticDto;
    }

    /**
     * Wrong-book progress for one student. Entries are counted as distinct questions, and the
     * micro-lecture view count and the two follow-up exercise counts are added from their own
     * services.
     */
    @Override
    public WrongStudyStatisticDto queryWrongStudySituation(StatisticParam param) {
        WrongStudyStatisticDto wrongStudyStatisticDto = new WrongStudyStatisticDto();
        WrongBookListForm wrongBookListForm = new WrongBookListForm();
        // Fields of the param with matching names are copied onto the form before the wrong-book
        // query.
        BeanUtil.copyProperties(param,wrongBookListForm);
        List<WrongBookDto> wrongBook = wrongBookBaseService.findWrongBook(wrongBookListForm);
        if (!Util.isEmpty(wrongBook)) {
            // Entries without a positive question id and question type are dropped, because the
            // counts below key on that pair.
            wrongBook = wrongBook.stream().filter(p -> !Util.isEmpty(p.getQuestionId()) && !Util.isEmpty(p.getQuestionType()) && p.getQuestionId() > 0 && p.getQuestionType() > 0).collect(Collectors.toList());
        }
        wrongBookListForm.setCreaterId(param.getUserId());

        // The total is the number of distinct (question id, question type) pairs, using
        // QuestionUnionPrimaryKey equality. Entries (10,1), (10,1) and (10,2) give a total of 2. A
        // null or empty book gives 0.
        wrongStudyStatisticDto.setTotal(Util.isEmpty(wrongBook) ? 0 : wrongBook.stream().map(p -> new QuestionUnionPrimaryKey(p.getQuestionId(), p.getQuestionType())).distinct().collect(Collectors.toList()).size());
        // Mastered entries are those with deleteTag set, counted by the same distinct pair. If
        // (10,1) appears twice and only one copy is flagged, it still counts once.
        wrongStudyStatisticDto.setCompleteNumber(Util.isEmpty(wrongBook) ? 0 : wrongBook.stream().filter(p -> p.isDeleteTag()).map(p -> new QuestionUnionPrimaryKey(p.getQuestionId(), p.getQuestionType())).distinct().collect(Collectors.toList()).size());
        wrongStudyStatisticDto.setCompleteRateStr(wrongStudyStatisticDto.setCompleteRate());
        wrongStudyStatisticDto.setDegree(getReportDegree(wrongStudyStatisticDto.getCompleteRate()));

        //查询微课观看次数
        wrongStudyStatisticDto.setMicroLectureStudyNumber(userLogService.countUserMicroLessionViewTimes(param.getUserId(),param.getBeginTime(),param.getEndTime()));
        //查询 出错题补练
        long count = resultBaseService.queryDistinctQuestionNumber(param, param.getUserId(), ObjectTypeEnum.ERROR_SELF_EXERCISE.intKey());
        // Both follow-up counts use the same distinct-question query on the result service and
        // differ only in object type: error self-exercise here, knowledge suggestion below.
        wrongStudyStatisticDto.setErrorPracticeQuestionNumber(count);

        //查询知识建议
        wrongStudyStatisticDto.setSuggestPracticeQuestionNumber(resultBaseService.queryDistinctQuestionNumber(param, param.getUserId(), ObjectTypeEnum.KNOWLEDGE_SUGGEST.intKey()));

        return wrongStudyStatisticDto;
    }

    /**
     * Maps a completion rate to a degree from 0 to 5 with bounds at 30, 60, 80 and 90. Each band
     * includes its lower bound, so 30 gives 2, 75 gives 3, 80 gives 4 and 90 or more gives 5. Any
     * value at or below 0, including negatives, gives 0.
     */
    private int getReportDegree(double completeRate) {
        if (completeRate <= 0) {
            return 0;
        } else if (completeRate>0&&completeRate < 30) {
            return 1;
        } else if (completeRate >= 30 && completeRate < 60) {
            return 2;
        } else if (completeRate >= 60 && completeRate < 80) {
            return 3;
        } else if (completeRate >= 80 && completeRate < 90) {
            return 4;
        } else if (completeRate >= 90) {
            return 5;
        }

        // Reached only when no comparison above holds, which for a double means NaN, so NaN also
        // yields degree 0.
        return 0;
    }

    /**
     * Teacher dashboard: class and student info, counts of published, completed and reviewed work,
     * micro-lecture assets and their views by class students, and distinct wrong questions of
     * those students.
     */
    @Override
    public TeacherWorkDataStatisticDto queryTeacherWorkDataStatistic(StatisticParam param) {
        TeacherWorkDataStatisticDto teacherWorkDataStatisticDto = new TeacherWorkDataStatisticDto();
        // getTeacherClassInfo fills this set, and it is reused below for the micro-lecture view
        // count and the wrong-book query.
        Set<Long> studentIds = new HashSet<>();

        //班级及学生信息
        getTeacherClassInfo(param, teacherWorkDataStatisticDto, studentIds);

        //布置作业数量 完成作业数量 批阅作业数量
        List<ReleaseDto> releaseDtos = queryTeacherReleases(param);
        // Class list and student count are already on the DTO here. A teacher with classes but no
        // published releases therefore still gets them, with reportMark false.
        if (Util.isEmpty(releaseDtos)) {
            teacherWorkDataStatisticDto.setReportMark(false);
            return teacherWorkDataStatisticDto;
        }

        teacherWorkDataStatisticDto.setReportMark(true);
        teacherWorkDataStatisticDto.setTotal(releaseDtos.size());
        // Over the tasks of all published releases, state 3 or higher counts as complete and only
        // state 6 counts as reviewed. A state-6 task is counted in both numbers.
        List<ReleaseTaskDto> studentWorkStatistics = getReleaseTaskDtos(releaseDtos);
        teacherWorkDataStatisticDto.setCompleteNumber((int) studentWorkStatistics.stream().filter(p -> p.getState() >= 3).count());
        teacherWorkDataStatisticDto.setReviewWorkNumber((int) studentWorkStatistics.stream().filter(p -> p.getState() == 6).count());

        //微课数量
        MyAssetQueryForm form = new MyAssetQueryForm();
        // The property copy from param runs after subjectId is set. Which subject id the form ends
        // up with therefore depends on what the copy carries over.
        form.setSubjectId(0L);
        BeanUtil.copyProperties(param, form);
        List<Long> assetIds = zassetService.getAssetByUserId(form);
        // The number of asset ids returned is the micro-lecture count. The same ids scope the view
        // count below.
        teacherWorkDataStatisticDto.setMicroLectureRecordNumber(assetIds.size());

        //累计观看微课 学生数量
        //统计老师发布的微课所有时间内的 学生观看次数 -- 观看课程 查询用户 和 时间范围 视频 依赖微课服务
        UserLogQueryForm userLogQueryForm = new UserLogQueryForm();
        BeanUtil.copyProperties(param, userLogQueryForm);
        // Views are counted only for the teacher's class students, on the teacher's own asset ids.
        userLogQueryForm.setUserIds(studentIds.stream().collect(Collectors.toList()));
        userLogQueryForm.setAssetIds(assetIds);
        teacherWorkDataStatisticDto.setMicroLectureStudyNumber(userLogService.countUserViewByAsset(userLogQueryForm));

        //班级错题数量
        WrongBookListForm wrongBookListForm = new WrongBookListForm();
        BeanUtil.copyProperties(param,wrongBookListForm);
        // The copy filled the user id from param, and this line overwrites it with 0. The entries
        // are then selected by the creator ids of all class students.
        wrongBookListForm.setUserId(0l);
        wrongBookListForm.setCreaterIds(studentIds.stream().collect(Collectors.toList()));
        List<WrongBookDto> wrongBook = wrongBookBaseService.findWrongBook(wrongBookListForm);
        // Counts distinct question ids only, without question type, so the same id under two types
        // counts once here.
        teacherWorkDataStatisticDto.setClassWrongNumber((int) wrongBook.stream().map(WrongBookDto::getQuestionId).distinct().count());

        return teacherWorkDataStatisticDto;
    }

    /**
     * Lists every class of the teacher with its release count and, per student, submitted tasks
     * and self-checked answers.
     */
    @Override
    public List<ClassStudentSituation> teacherClassStudentWorkSitution(StatisticParam param) {
        List<ReleaseDto> releaseDtos = queryTeacherReleases(param);
        List<ReleaseTaskDto> studentWorkStatistics = getReleaseTaskDtos(releaseDtos);

        // Releases are grouped by receiver id and looked up below by class id. A release therefore
        // appears under a class only when its receiver id equals that class's id.
        Map<Long, List<ReleaseDto>> classReleaseMap = releaseDtos.stream().collect(Collectors.groupingBy(ReleaseDto::getReceiverId));
        // Self-check counts are computed once across all releases and are not split by class. A
        // student in two classes shows the same self-check number in both.
        Map<Long, Long> studentSelfCheckMap = getStudentSelfCheckInfo(releaseDtos);

        List<ClassDto> classDtos = userCacheService.list4Class(param.getUserId());
        List<ClassStudentSituation> classStudentSituations = CollectionUtil.list();
        if(!Util.isEmpty(classDtos)){
            ClassStudentSituation situation = null;
            List<UserWorkTop> studentList = null;
            UserWorkTop userTopDto = null;
            for(ClassDto classDto : classDtos){
                List<ReleaseDto> releaseDtoList = classReleaseMap.get(classDto.getId());
                // For a class with no releases the lookup is null. getStudentTaskSubmitInfo then
                // returns an empty map, so every student gets 0.
                Map<Long,Long> studentTaskSubmitMap = getStudentTaskSubmitInfo(studentWorkStatistics,releaseDtoList);

                studentList = new ArrayList<>();
                situation = new ClassStudentSituation();
                situation.setClassId(classDto.getId());
                situation.setClassName(classDto.getName());
                situation.setWorkCount(Util.isEmpty(releaseDtoList) ? 0L : releaseDtoList.size());

                List<Long> thisClassStudentIds = userCacheService.list4ClassStudent(classDto.getId());
                // Every student of the class is listed, including those with no tasks or answers,
                // who get 0 for both counts.
                for (Long studentId : thisClassStudentIds){
                    userTopDto = new UserWorkTop();
                    userTopDto.setUserId(studentId);
                    userTopDto.setCountNumber(studentTaskSubmitMap.getOrDefault(studentId,0L));
                    userTopDto.setSelfCheckNumber(studentSelfCheckMap.getOrDefault(studentId,0L));
                    completeUserInfo(userTopDto);
                    studentList.add(userTopDto);
                }
                // Sorted by submitted count descending, ties broken by self-check count
                // descending. Students with 5/2, 5/4 and 7/0 end up in the order 7/0, 5/4, 5/2.
                studentList.sort(Comparator.comparingLong(UserWorkTop::getCountNumber).reversed().thenComparing(UserWorkTop::getSelfCheckNumber, Comparator.reverseOrder()));
                situation.setStudentList(studentList);
                classStudentSituations.add(situation);
            }
        }
        return classStudentSituations;
    }

    /**
     * Ranks the teacher's class students by answers checked on the teacher's published releases.
     */
    @Override
    public List<StudentTopDto> checkBySelfRanking(StatisticParam param) {
        List<ReleaseDto> releaseDtos = queryTeacherReleases(param);
        List<ReleaseTaskDto> releaseTaskDtos = getReleaseTaskDtos(releaseDtos);
        List<Long> releaseIds = releaseTaskDtos.stream().map(ReleaseTaskDto::getReleaseId).distinct().collect(Collectors.toList());

        List<AnswerDto> answerDtos = answerBaseService.getAllReleaseAnswerDto(releaseIds);
        // For each answering student, the sum counts answers with correct value above 0 and the
        // count is all their answers. A student with 8 answers, 5 of them checked, gets sum 5 and
        // count 8.
        Map<Long, IntSummaryStatistics> map = answerDtos.stream().collect(Collectors.groupingBy(AnswerDto::getCreaterId, Collectors.summarizingInt(p -> p.getCorrect() > 0 ? 1 : 0)));

        // Any student of the teacher's classes can be used for padding, not only those with answers.
        Set<Long> studentIds = new HashSet<>();
        getTeacherClassInfo(param, studentIds);
        List<Long> ids = studentIds.stream().collect(Collectors.toList());
        // The map is handed on as is, and padding entries are added to it there.
        return getStudentTopDtos(ids, map);
    }

    /**
     * Ranks the teacher's class students by how many distinct wrong questions they have mastered.
     */
    @Override
    public List<StudentTopDto> masterWrongRanking(StatisticParam param) {
        Set<Long> studentIds = new HashSet<>();
        getTeacherClassInfo(param, studentIds);

        WrongBookListForm wrongBookListForm = new WrongBookListForm();
        BeanUtil.copyProperties(param, wrongBookListForm);
        // As in the teacher statistics, user id 0 replaces the copied id and the creator ids pick
        // the class students.
        wrongBookListForm.setUserId(0l);
        wrongBookListForm.setCreaterIds(studentIds.stream().collect(Collectors.toList()));
        List<WrongBookDto> wrongBook = wrongBookBaseService.findWrongBook(wrongBookListForm);

        // One result per student who has wrong-book entries. Total and mastered counts are
        // distinct (question id, question type) pairs, with mastered limited to entries with
        // deleteTag set.
        List<StudentWrongStatisResult> studentWrongStatisResults = CollectionUtil.list();
        //过滤掉空数据后按照学生id分组
        wrongBook.stream().filter(p -> !Util.isEmpty(p)).collect(Collectors.groupingBy(p -> p.getCreaterId())).entrySet().forEach(k -> {
            StudentWrongStatisResult result = new StudentWrongStatisResult();
            result.setUserId(k.getKey());
            result.setTotalNumber(k.getValue().stream().map(p -> new QuestionUnionPrimaryKey(p.getQuestionId(), p.getQuestionType())).distinct().collect(Collectors.toList()).size());
            result.setMasterNumber(k.getValue().stream().filter(p -> p.isDeleteTag()).map(p -> new QuestionUnionPrimaryKey(p.getQuestionId(), p.getQuestionType())).distinct().collect(Collectors.toList()).size());

            studentWrongStatisResults.add(result);

        });
        // All class student ids are passed so that students without entries can pad the ranking.
        return getStudentTopDtos(studentIds.stream().collect(Collectors.toList()), studentWrongStatisResults);

    }


    /**
     * Submission overview of the tasks returned by the subject count query for the current user.
     * Tasks with state above 2 count as submitted.
     */
    @Override
    public WorkOverviewDto getWorkOverviewDetail(WorkOverviewParam param) {

        //当前用户布置的所有作业任务
        List<ReleaseCountDto> allCountReleaseTasks = releaseTaskBaseService.countStudentWorkNumberBySubjectId(param.getCurrentUserId(), param.getBeginTime(), param.getEndTime());

        //当前用户布置的完成作业任务
        List<ReleaseCountDto> completeReleaseTasks = allCountReleaseTasks.stream().filter(p -> p.getState().intValue() > 2).collect(Collectors.toList());

        //未指定学科时返回全部作业数量
        if (null == (param.getSubjectId())) {
            // Without a subject, the rate is a percentage with one decimal from DecimalFormat
            // "0.0" on a float. 2 of 3 gives 66.666…, shown as "66.7". With no tasks the rate
            // stays "0".
            DecimalFormat df = new DecimalFormat("0.0");
            String rate="0";
            if(allCountReleaseTasks.size() != 0){
                rate=df.format((float) completeReleaseTasks.size() / allCountReleaseTasks.size() * 100);
            }
            WorkOverviewDto workOverviewDto = new WorkOverviewDto();
            workOverviewDto.setWorkTaskNumber(allCountReleaseTasks.size());
            workOverviewDto.setWorkTaskSubmitRate(rate);
            workOverviewDto.setWorkTaskSubmitNumber(completeReleaseTasks.size());

            return workOverviewDto;
        }

        //过滤特定学科作业任务
        allCountReleaseTasks = allCountReleaseTasks.stream().filter(p -> p.getSubjectId().equals(param.getSubjectId())).collect(Collectors.toList());
        completeReleaseTasks = completeReleaseTasks.stream().filter(p -> p.getSubjectId().equals(param.getSubjectId())).collect(Collectors.toList());
        String rate = "0";
        if (allCountReleaseTasks.size() != 0) {
            // Here the rate comes from RateUtil.getHundred2UnitRate on the raw fraction (2 of 3
            // gives 0.666…), not from the DecimalFormat used in the branch above.
            rate = RateUtil.getHundred2UnitRate((double) (completeReleaseTasks.size()) / allCountReleaseTasks.size()) + "";
        }
        WorkOverviewDto workOverviewDto = new WorkOverviewDto();
        workOverviewDto.setWorkTaskNumber(allCountReleaseTasks.size());
        workOverviewDto.setWorkTaskSubmitRate(rate);
        workOverviewDto.setWorkTaskSubmitNumber(completeReleaseTasks.size());

        //返回对象特定作业数量
        return workOverviewDto;
    }

    //按学科统计作业完成情况，不区分作业类型
    @Override
    public List<WorkObjectCompeleteDto> getWorkAllCompeleteOverview(WorkOverviewParam param) {
        // Completion per subject over all of the current user's tasks in range. Each subject gets
        // a "completed/total" string and a rate.
        List<WorkObjectCompeleteDto> ss = new ArrayList<>();

        //当前用户布置的所有作业任务
        List<ReleaseCountDto> allCountReleaseTasks = releaseTaskBaseService.countStudentWorkNumberBySubjectId(param.getCurrentUserId(), param.getBeginTime(), param.getEndTime());

        //key学科ID用户总学科个数
        Map<String, Long> allSubjectNum = allCountReleaseTasks.stream().collect(Collectors.groupingBy(ReleaseCountDto::getSubjectId, Collectors.counting()));

        //当前用户布置的完成作业任务
        List<ReleaseCountDto> compeleteReleaseTasks = allCountReleaseTasks.stream().filter(p -> p.getState().intValue() > 2).collect(Collectors.toList());

        //key学科ID用户完成学科个数
        Map<String, Long> compeleteReleasTasks = compeleteReleaseTasks.stream().collect(Collectors.groupingBy(ReleaseCountDto::getSubjectId, Collectors.counting()));

        // Each subject key is parsed as a long for the cache lookup, so a non-numeric key throws
        // NumberFormatException. Subjects the cache does not return are left out of the result.
        Set<String> allSubjectNumKeys = allSubjectNum.keySet();
        for (String key : allSubjectNumKeys) {
            SubjectDto subjectDto = termSubjectCacheService.getSubject(Long.parseLong(key));
            if (subjectDto != null) {
                WorkObjectCompeleteDto workObjectCompeleteDto = new WorkObjectCompeleteDto();
                workObjectCompeleteDto.setObjectName(subjectDto.getName());

                //计算用户总学科个数
                Long allSubjectNumCount = allSubjectNum.get(key + "");
                // groupingBy with counting() gives at least 1 for every key present.
                if (allSubjectNumCount != 0) {
                    Long compeleteSubjectNumCount = compeleteReleasTasks.get(key + "");
                    // A subject with no completed tasks has no key in the completed map, so null
                    // becomes 0.
                    if (compeleteSubjectNumCount == null) {
                        compeleteSubjectNumCount = 0l;
                    }
                    // Shown as completed/total, for example "2/5", with the rate from RateUtil on
                    // 0.4.
                    workObjectCompeleteDto.setWorkTaskSubmitRate(compeleteSubjectNumCount + "/" + allSubjectNumCount);
                    String rate = "";
                    rate = RateUtil.getHundred2UnitRate((double) compeleteSubjectNumCount / allSubjectNumCount) + "";
                    workObjectCompeleteDto.setWorkCompeleteRate(rate);
                    ss.add(workObjectCompeleteDto);
                }
            }
        }

        return ss;
    }

    //按作业类型统计指定学科的作业完成情况
    @Override
    public List<WorkObjectDetailDto> getWorkObjectCompeleteOverviewDetail(WorkOverviewParam param) {
        List<WorkObjectDetailDto> workObjectDetailDtos = new ArrayList<>();

        logger.info("查询各个学科参数:====" + param.getSubjectId() + "开始时间" + param.getBeginTime() + "结束时间" + param.getEndTime() + "用户" + param.getCurrentUserId());


        //当前用户布置的所有作业任务
        List<ReleaseCountDto> subjectWorkDtos = releaseTaskBaseService.subjectStudentWorkNumberBySubjectId(param.getCurrentUserId(), param.getSubjectId(), param.getBeginTime(), param.getEndTime());


        //key类型用户总类型个数
        Map<Integer, Long> allSubjectNum = subjectWorkDtos.stream().collect(Collectors.groupingBy(ReleaseCountDto::getObjectType, Collectors.counting()));

        //当前用户布置的完成作业任务
        List<ReleaseCountDto> compeleteReleaseTasks = subjectWorkDtos.stream().filter(p -> p.getState().intValue() > 2).collect(Collectors.toList());

        //key类型用户完成类型个数
        Map<Integer, Long> compeleteReleasTasks = compeleteReleaseTasks.stream().collect(Collectors.groupingBy(ReleaseCountDto::getObjectType, Collectors.counting()));

        //查询布置完成个数
        Set<Integer> allSubjectNumKeys = allSubjectNum.keySet();
        if (CollectionUtils.isNotEmpty(allSubjectNumKeys)) {
            for (Integer key : allSubjectNumKeys) {

                WorkObjectDetailDto workObjectCompeleteDto = new WorkObjectDetailDto();

                // The row label is the ObjectTypeEnum value for the type key. Later steps find
                // rows again by comparing this label, so it is the join key between the steps.
                workObjectCompeleteDto.setWorkType(ObjectTypeEnum.getValue(key));

                //计算用户总类型个数
                Long allSubjectNumCount = allSubjectNum.get(key);
                if (allSubjectNumCount != 0) {
                    Long compeleteSubjectNumCount = compeleteReleasTasks.get(key);
                    if (compeleteSubjectNumCount == null) {
                        compeleteSubjectNumCount = 0l;
                    }
                    // Same format as the per-subject overview: 3 completed of 4 gives "3/4" and a
                    // rate from 0.75.
                    workObjectCompeleteDto.setWorkCompeleteCount(compeleteSubjectNumCount + "/" + allSubjectNumCount);
                    String rate = "0";
                    rate = RateUtil.getHundred2UnitRate((double) compeleteSubjectNumCount / allSubjectNumCount) + "";
                    workObjectCompeleteDto.setWorkCompeleteRate(rate);
                    workObjectDetailDtos.add(workObjectCompeleteDto);
                }
            }
        }


        //查询布置的选择题正确汇总数量
        List<ReleaseResultDto> releaseResultDtos = releaseTaskBaseService.getCountWorkRightNumberBySubjectI(param.getCurrentUserId(), param.getSubjectId(), param.getBeginTime(), param.getEndTime());

        //查询布置测评的正确总个数
        Map<Integer, Long> corretNumberMap = releaseResultDtos.stream().collect(Collectors.groupingBy(ReleaseResultDto::getObjectType, Collectors.summingLong(ReleaseResultDto::getCorrectNumber)));
        // Correct and question numbers are summed per object type. For one type with results of 3
        // of 5 and 4 of 5, the accuracy input is 7 / 10 = 0.7.
        Map<Integer, Long> questionNumberMap = releaseResultDtos.stream().collect(Collectors.groupingBy(ReleaseResultDto::getObjectType, Collectors.summingLong(ReleaseResultDto::getQuestionNumber)));

        Set<Integer> corretNumbers = corretNumberMap.keySet();
        if (CollectionUtils.isNotEmpty(corretNumbers)) {
            for (Integer key : corretNumbers) {
                // Rows are found by label, so the accuracy lands on the row built for the same
                // object type in the completion loop.
                List<WorkObjectDetailDto> workrates = workObjectDetailDtos.stream().filter(p -> p.getWorkType().equals(ObjectTypeEnum.getValue(key))).collect(Collectors.toList());
                WorkObjectDetailDto workObjectCompeleteDto = workrates.get(0);

                //计算测评正确数量
                Long corretNumber = corretNumberMap.get(key);
                // A type whose correct sum is 0 gets no accuracy value at all.
                if (corretNumber != 0) {
                    Long questionNubmer = questionNumberMap.get(key);
                    if (questionNubmer == null) {
                        questionNubmer = 0l;
                    }
                    DecimalFormat df = new DecimalFormat("0.0");
                    String rate = "0";
                    rate = RateUtil.getHundred2UnitRate((double) corretNumber / questionNubmer) + "";
                    workObjectCompeleteDto.setWorkAccuracy(rate);
                }
            }
        }


        //查询该用户布置的智能批阅数量
        List<Long> sumerwork = subjectWorkDtos.stream().filter(p -> p.getObjectType().toString().equals(ObjectTypeEnum.SUMMER_WORK.key())).map(ReleaseCountDto::getReleaseId).collect(Collectors.toList());


        // Releases of the summer-work type are picked by comparing the type's string form with the
        // enum key. Answers on those releases by the current user with correct value above 0 give
        // the marking count.
        List<AnswerDto> answerDtos = answerBaseService.getAllStudentAnswerDto(sumerwork, param.getCurrentUserId());
        int answerCount = answerDtos.stream().filter(p -> p.getCorrect() > 0).collect(Collectors.toList()).size();
        List<WorkObjectDetailDto> workrates = workObjectDetailDtos.stream().filter(p -> p.getWorkType().equals(ObjectTypeEnum.
                getValue(ObjectTypeEnum.SUMMER_WORK.intKey()))).collect(Collectors.toList());
        // The count is written only if a summer-work row exists from the completion loop.
        if (CollectionUtils.isNotEmpty(workrates)) {
            WorkObjectDetailDto workObjectDetailDto = workrates.get(0);
            workObjectDetailDto.setWorkIntelligentMarkCount(Long.parseLong(answerCount + ""));
        }

        //查询学习微课的时间
        List<Long> microwork = subjectWorkDtos.stream().filter(p -> p.getObjectType().toString().equals(ObjectTypeEnum.MICRO_LECTURE_WORK.key())).map(ReleaseCountDto::getReleaseId).collect(Collectors.toList());
        List<ResourceLogDto> resourceLogDtos = new ArrayList<>();
        // The log lookup runs only when micro-lecture releases exist. Otherwise the empty list
        // skips the time step below.
        if(CollectionUtils.isNotEmpty(microwork)){
            resourceLogDtos = resourceLogBaseService.getAllResourceLogByReleaseListAndStudent(microwork, param.getCurrentUserId());
        }
        if (CollectionUtils.isNotEmpty(resourceLogDtos)) {
            // Use times of all logs are summed as an int and written as a string onto the
            // micro-lecture row, if one exists.
            int times = resourceLogDtos.stream().collect(Collectors.summingInt(ResourceLogDto::getUseTime));
            List<WorkObjectDetailDto> micros = workObjectDetailDtos.stream().filter(p -> p.getWorkType().equals(ObjectTypeEnum.getValue(ObjectTypeEnum.MICRO_LECTURE_WORK.intKey()))).collect(Collectors.toList());
            if (CollectionUtils.isNotEmpty(micros)) {
                WorkObjectDetailDto micro = micros.get(0);
                micro.setWorkLearnTime(times + "");
            }
        }
        return workObjectDetailDtos;
    }

    /**
     * Task panel for the current user in range: work and evaluation tasks split by module type,
     * with submitted counts, rates and evaluation accuracy.
     */
    @Override
    public WorkTaskDetailDto getWorkTaskDetail(StudentStudyPannelParam param) {

        //获取发布列表
        ReleaseTaskList releaseTaskList = new ReleaseTaskList();
        releaseTaskList.setUserId(param.getCurrentUserId());
        releaseTaskList.setBeginTime(param.getBeginTime());
        releaseTaskList.setEndTime(param.getEndTime());

        List<ReleaseTaskDto> releaseTaskDtos = releaseTaskBaseService.list(releaseTaskList);

        //布置的作业任务
        long workTaskDtoNums = releaseTaskDtos.stream().filter(p -> p.getModuleType() == ModuleTypeEnum.WORK.intKey()).collect(Collectors.toList()).size();
        //批阅的测试任务
        long testTaskDtoNums = releaseTaskDtos.stream().filter(p -> p.getModuleType() == ModuleTypeEnum.FLICKER_EVALUATION.intKey()).collect(Collectors.toList()).size();
        //完成的作业任务

        long workCompeleteTaskDtoNums = releaseTaskDtos.stream().filter(p -> p.getModuleType() == ModuleTypeEnum.WORK.intKey()).filter(p -> p.getState() > 2).collect(Collectors.toList()).size();
        //完成的测试任务
        long testCompeleteTaskDtoNums = releaseTaskDtos.stream().filter(p -> p.getModuleType() == ModuleTypeEnum.FLICKER_EVALUATION.intKey()).filter(p -> p.getState() > 2).collect(Collectors.toList()).size();
        // Tasks with state above 2 count as submitted within each module type. For example, 6 work
        // tasks of which 4 are submitted give a rate input of 4 / 6.
        WorkTaskDetailDto workTaskDetailDto = new WorkTaskDetailDto();
        workTaskDetailDto.setWorkTaskNumber(workTaskDtoNums);
        workTaskDetailDto.setWorkTaskSubmitNumber(workCompeleteTaskDtoNums);
        DecimalFormat df = new DecimalFormat("0.0");
        ;
        // When a task count is 0, the matching rate field is not set at all rather than set to
        // "0".
        if (workTaskDtoNums != 0) {
            String rate = RateUtil.getHundred2UnitRate((double) workCompeleteTaskDtoNums / workTaskDtoNums) + "";
            workTaskDetailDto.setWorkTaskSubmitRate(rate);

        }


        workTaskDetailDto.setTestTaskNumber(testTaskDtoNums);
        workTaskDetailDto.setTestTaskSubmitNumber(testCompeleteTaskDtoNums);
        if (testTaskDtoNums != 0) {
            //测试任务提交率
            String rate = RateUtil.getHundred2UnitRate((double) testCompeleteTaskDtoNums / testTaskDtoNums) + "";
            workTaskDetailDto.setTestTaskSubmitRate(rate);
        }

        //批阅的正确率
        //查询布置的选择题正确汇总数量
        List<ReleaseResultDto> releaseResultDtos = releaseTaskBaseService.getCountWorkRightNumberBySubjectI(param.getCurrentUserId(), null, param.getBeginTime(), param.getEndTime());
        // Correct and question numbers are summed over the evaluation results, with null passed
        // for the subject. 12 correct of 15 questions gives 0.8 to RateUtil, and with no questions
        // the accuracy stays "0".
        List<ReleaseResultDto> rightAndQuestionNumberDtos = releaseResultDtos.stream().filter(p -> p.getModuleType().intValue() == ObjectTypeEnum.FLICKER_EVALUATION.intKey()).collect(Collectors.toList());
        Long corretNumber = rightAndQuestionNumberDtos.stream().collect(Collectors.summingLong(ReleaseResultDto::getCorrectNumber));
        Long questionNumber = rightAndQuestionNumberDtos.stream().collect(Collectors.summingLong(ReleaseResultDto::getQuestionNumber));
        String rate="0";
        if(questionNumber!=0){
            rate=  RateUtil.getHundred2UnitRate((double) corretNumber/questionNumber)+"";
        }
        workTaskDetailDto.setTestTaskAccuracy(rate);
        workTaskDetailDto.setDiscussSubmitNumber(73L);
        workTaskDetailDto.setDiscussTaskNumber(71L);
        return workTaskDetailDto;

    }

    /**
     * Wrong-question panel for the current user in range: the number of captures, plus new and
     * mastered wrong-book entries.
     */
    @Override
    public WorkWrongDetailDto getWorkWrongDetail(StudentStudyPannelParam param) {
        WorkWrongDetailDto workWrongDetailDto = new WorkWrongDetailDto();

        //object_type 为3 是满批
        IdentifyTopicSelectParam identifyTopicSelectParam = new IdentifyTopicSelectParam();
        identifyTopicSelectParam.setUserId(param.getCurrentUserId());
        identifyTopicSelectParam.setType(3);
        identifyTopicSelectParam.setStartTime(param.getBeginTime());
        identifyTopicSelectParam.setEndTime(param.getEndTime());
        // The capture count is the size of the identify list for the current user, type 3 and the
        // range.
        List<IdentifyTopicDto> identifyTopicDtos = identifyTopicService.getIdentifyListByStudentIdAndType(identifyTopicSelectParam);
        workWrongDetailDto.setCaptureTime(identifyTopicDtos.size());


        WrongBookListForm form = new WrongBookListForm();
        form.setBeginTime(param.getBeginTime());
        form.setEndTime(param.getEndTime());
        form.setUserId(param.getCurrentUserId());
        // Both counts below are sizes of the list returned for a default Page object, counted per
        // entry rather than per distinct question.
        List<WrongBookDto> wrongBookDtos = wrongBookBaseService.listWrong(form, new Page());

        //查询错题增量
        Long wrongIncrementNumber = (long) wrongBookDtos.size();
        workWrongDetailDto.setWrongIncrementNumber(wrongIncrementNumber);


        //已掌握错题增量
        List<WrongBookDto> compelteWrongBookDtos = wrongBookDtos.stream().filter(p -> p.isDeleteTag()).collect(Collectors.toList());
        Long compelteWrongBookNumbers = (long) compelteWrongBookDtos.size();
        workWrongDetailDto.setWrongMasteredIncrementNumber(compelteWrongBookNumbers);

        return workWrongDetailDto;
    }

    /**
     * Learning panel for the current user in range: exercise count and accuracy, photo
     * identification counts, and micro-lesson views with their total duration.
     */
    @Override
    public WorkStudyDetailDto getWorklearnDetail(StudentStudyPannelParam param) {
        WorkStudyDetailDto workStudyDetailDto = new WorkStudyDetailDto();

        //布置的小测验数量
        ReleaseTaskList releaseTaskList = new ReleaseTaskList();
        releaseTaskList.setObjectType(ObjectTypeEnum.SMALLEXERCISES.intKey());
        releaseTaskList.setUserId(param.getCurrentUserId());
        releaseTaskList.setBeginTime(param.getBeginTime());
        releaseTaskList.setEndTime(param.getEndTime());

        //查询小测验次数
        StudentExerciseForm exerciseForm = new StudentExerciseForm();
        exerciseForm.setStudentId(param.getCurrentUserId());
        exerciseForm.setBeginTime(param.getBeginTime());
        exerciseForm.setEndTime(param.getEndTime());
        // The exercise count is the number of exercises found for the student in range.
        List<ExerciseDto> exerciselistByUserIdAndTime = exerciseBaseService.getExerciselistByUserIdAndTime(exerciseForm);
        workStudyDetailDto.setExerciseNumber(exerciselistByUserIdAndTime.size());


        //练习答题正确率
        ExerciseResultForm form = new ExerciseResultForm();
        form.setBeginTime(param.getBeginTime());
        form.setEndTime(param.getEndTime());
        form.setUserId(param.getCurrentUserId());
        List<ExerciseStatisDto> byUserResult = resultBaseService.getByUserResult(form);
        // Accuracy is the mean of the per-result accuracies, so 0.8 and 0.6 give 0.7. With no
        // results the field stays unset, which also avoids dividing by zero.
        Double accur = byUserResult.stream().collect(Collectors.summingDouble(ExerciseStatisDto::getAccuracy));
        if (byUserResult.size()!=0){
            String rate = RateUtil.getHundred2UnitRate(accur/byUserResult.size())+"";
            workStudyDetailDto.setExerciseRightRate(rate);
        }


        //查询拍照识别记录
        IdentifyTopicSelectParam identifyTopicSelectParam = new IdentifyTopicSelectParam();
        identifyTopicSelectParam.setUserId(param.getCurrentUserId());
        identifyTopicSelectParam.setStartTime(param.getBeginTime());
        identifyTopicSelectParam.setEndTime(param.getEndTime());
        // A single identify query without a type. The two counts below split it by type 1 and type
        // 2, and records of other types are not counted.
        List<IdentifyTopicDto> identifyTopicDto = identifyTopicService.getIdentifyListByStudentIdAndType(identifyTopicSelectParam);

        //拍照识别次数
        Long pageIdentifyNumber = (long) identifyTopicDto.stream().filter(p -> p.getType().intValue() == 1).collect(Collectors.toList()).size();
        workStudyDetailDto.setPageIdentifyNumber(pageIdentifyNumber);


        Long singleIdentifyNumber = (long) identifyTopicDto.stream().filter(p -> p.getType().intValue() == 2).collect(Collectors.toList()).size();
        workStudyDetailDto.setSingleIdentifyNumber(singleIdentifyNumber);

        //查询看了多少微课
        List<ViewUserLogDto> viewUserLogDtos = userLogService.getViewUserLogByUserAndTime(".mp4", param.getCurrentUserId(), param.getBeginTime(), param.getEndTime());
        // View logs are selected with ".mp4" for the user and range, and every returned log counts
        // toward the micro-lesson number.
        workStudyDetailDto.setMicroLessionNumber(viewUserLogDtos.size());

        //查看微课时长
        List<ViewUserLogDto> viewUserLogDtosList = viewUserLogDtos.stream().filter(p -> p.getDuration() != null).filter(p -> Double.parseDouble(p.getDuration()) < 3600).collect(Collectors.toList());
        // Only logs with a non-null duration below 3600 are summed. Durations "120", "4000" and
        // null give a count of 3 but a total of 120.0. Durations are strings, so a non-numeric
        // value throws NumberFormatException in the filter.
        Double d = 0.0;
        for (ViewUserLogDto viewUserLogDto : viewUserLogDtosList) {
            d = d + (Double.parseDouble(viewUserLogDto.getDuration()));
        }
        workStudyDetailDto.setMicroStudyDruation(d);

        return workStudyDetailDto;
    }

    /**
     * Builds at most nine mastery ranking entries: pads with random class students, fills in
     * display info, sorts and truncates.
     */
    private List<StudentTopDto> getStudentTopDtos(List<Long> userIds, List<StudentWrongStatisResult> studentWrongStatisResults) {
        //默认取排行前9的学生数据
        int topNumber = 9;

        //如果前9名学生数据 不足9个 则随机补齐
        if (studentWrongStatisResults.size() < topNumber) {
            // Padding draws from user ids not already present and asks for nine minus the present
            // count, so 4 results ask for 5 more. The padding entries are appended to the caller's
            // list, which is changed in place.
            List<Long> existIds = studentWrongStatisResults.stream().map(p -> p.getUserId()).collect(Collectors.toList());
            List<Long> ids = userIds.stream().filter(p -> !existIds.contains(p)).collect(Collectors.toList());
            RandomUtil.randomSet(ids, topNumber - (Util.isEmpty(existIds) ? 0 : existIds.size()))
                    .forEach(p -> studentWrongStatisResults.add(new StudentWrongStatisResult(p)));
        }

        List<StudentTopDto2> list = CollectionUtil.list();
        studentWrongStatisResults.stream().forEach(p -> {
            StudentTopDto2 studentTopDto = new StudentTopDto2();
            studentTopDto.setUserId(p.getUserId());
            // The mastered number is the ranking value and the total number is the tiebreak.
            studentTopDto.setCountNumber(p.getMasterNumber());
            studentTopDto.setTotalCount(p.getTotalNumber());

            completeUserInfo(studentTopDto);
            completeUserClassInfo(studentTopDto);

            list.add(studentTopDto);
        });
        // Sorted by mastered count descending, then total ascending: 3 of 4 ranks ahead of 3 of 6,
        // and both rank ahead of 2 of 2. The limit only drops entries when more than nine results
        // came in.
        list.sort(Comparator.comparing(StudentTopDto2::getCountNumber, Comparator.reverseOrder()).thenComparing(StudentTopDto2::getTotalCount));
        return BeanTransferUtil.toList(list, StudentTopDto.class).stream().limit(topNumber).collect(Collectors.toList());
    }

    /**
     * Same ranking for self-check statistics. Padding students get an empty IntSummaryStatistics,
     * whose sum and count are 0, and are put into the caller's map.
     */
    private List<StudentTopDto> getStudentTopDtos(List<Long> userIds, Map<Long, IntSummaryStatistics> map) {
        //默认取排行前9的学生数据
        int topNumber = 9;

        //如果前9名学生数据 不足9个 则随机补齐
        if (Util.isEmpty(map) || map.size() < topNumber) {
            List<Long> ids = userIds.stream().filter(p -> !map.keySet().contains(p)).collect(Collectors.toList());
            RandomUtil.randomSet(ids, topNumber - (Util.isEmpty(map) ? 0 : map.size())).forEach(p -> map.put(p, new IntSummaryStatistics()));
        }

        List<StudentTopDto2> list = CollectionUtil.list();
        map.entrySet().stream().forEach(p -> {
            StudentTopDto2 studentTopDto = new StudentTopDto2();
            studentTopDto.setUserId(p.getKey());
            // The sum is the number of checked answers and the count is all answers. Ties on
            // checked answers are broken by fewer answers first.
            studentTopDto.setCountNumber(p.getValue().getSum());
            studentTopDto.setTotalCount(p.getValue().getCount());

            completeUserInfo(studentTopDto);
            completeUserClassInfo(studentTopDto);

            list.add(studentTopDto);
        });
        list.sort(Comparator.comparing(StudentTopDto2::getCountNumber, Comparator.reverseOrder()).thenComparing(StudentTopDto2::getTotalCount));
        return BeanTransferUtil.toList(list, StudentTopDto.class).stream().limit(topNumber).collect(Collectors.toList());
    }

    /**
     * Counts, per student, the tasks of the given class releases whose state reaches LEARNED.
     * Returns an empty map when the class has no releases.
     */
    private Map<Long,Long> getStudentTaskSubmitInfo(List<ReleaseTaskDto> studentWorkStatistics, List<ReleaseDto> releaseDtoList) {
        Map<Long, Long> studentTaskSubmitMap = MapUtil.map();
        if (!Util.isEmpty(releaseDtoList)) {
            List<Long> releaseIds = releaseDtoList.stream().map(ReleaseDto::getId).collect(Collectors.toList());
            List<ReleaseTaskDto> classTaskList = studentWorkStatistics.stream().filter(p -> releaseIds.contains(p.getReleaseId())).collect(Collectors.toList());

            // A student with no qualifying task has no key, and the caller reads such a student
            // with getOrDefault 0.
            studentTaskSubmitMap = classTaskList.stream().filter(p -> p.getState() >= MatchingExercisesStateEnum.LEARNED.intKey()).collect(Collectors.groupingBy(ReleaseTaskDto::getUserId, Collectors.counting()));
        }
        return studentTaskSubmitMap;
    }

    /**
     * Counts, per answer creator, the answers across all given releases whose correct value is
     * above the DEFAULT key.
     */
    private Map<Long,Long> getStudentSelfCheckInfo(List<ReleaseDto> releaseDtoList) {
        Map<Long, Long> studentTaskSubmitMap = MapUtil.map();
        if (!Util.isEmpty(releaseDtoList)) {
            List<Long> releaseIds = releaseDtoList.stream().map(ReleaseDto::getId).distinct().collect(Collectors.toList());
            List<AnswerDto> answerDtos = answerBaseService.getAllReleaseAnswerDto(releaseIds);

            studentTaskSubmitMap = answerDtos.stream().filter(p->p.getCorrect() > AnswerCorrectEnum.DEFAULT.intKey()).collect(Collectors.groupingBy(AnswerDto::getCreaterId, Collectors.counting()));
        }
        return studentTaskSubmitMap;
    }

    /**
     * Returns Collections.EMPTY_LIST when there are no releases. That list is immutable, and
     * callers only stream it.
     */
    private List<ReleaseTaskDto> getReleaseTaskDtos(List<ReleaseDto> releaseDtos) {
        if (Util.isEmpty(releaseDtos)) {
            return Collections.EMPTY_LIST;
        }
        List<Long> releaseIds = releaseDtos.stream().map(ReleaseDto::getId).collect(Collectors.toList());
        ReleaseTaskList releaseTaskList = new ReleaseTaskList();
        releaseTaskList.setReleaseIdList(releaseIds);
        return releaseTaskBaseService.list(releaseTaskList);
    }

    /**
     * Overload for callers that need only the student ids. It passes null as the DTO, and the
     * three-argument form then skips the DTO step.
     */
    private void getTeacherClassInfo(StatisticParam param, Set<Long> studentIds) {
        getTeacherClassInfo(param, null, studentIds);
    }

    /**
     * Adds the student ids of every class of the param's user to the caller's set, so a student in
     * several classes counts once. When a DTO is given, it also receives the class list and the
     * distinct student count.
     */
    private void getTeacherClassInfo(StatisticParam param, @NotValid TeacherWorkDataStatisticDto teacherWorkDataStatisticDto, Set<Long> studentIds) {
        List<ClassDto> classDtos = userCacheService.list4Class(param.getUserId());
        if (!Util.isEmpty(classDtos)) {
            for (ClassDto classDto : classDtos) {
                List<Long> thisClassStudentIds = userCacheService.list4ClassStudent(classDto.getId());
                // A class with no students is skipped.
                if (Util.isEmpty(thisClassStudentIds)) {
                    continue;
                }
                studentIds.addAll(thisClassStudentIds);
            }
        }

        if (!Util.isEmpty(teacherWorkDataStatisticDto)) {
            teacherWorkDataStatisticDto.setClassDtoList(classDtos);
            teacherWorkDataStatisticDto.setStudentNumber(studentIds.size());
        }
    }

    /**
     * 统计查询时间范围内教师发布的试题
     */
    private ReleaseListByMode getReleaseListByMode(StatisticParam param) {
        ReleaseListByMode releaseListByMode = new ReleaseListByMode();
        // The sender is the param's user, so the query selects releases the teacher sent, filtered
        // by the param's object type and time range.
        releaseListByMode.setSenderId(param.getUserId());
        releaseListByMode.setObjectType(param.getObjectType());
        releaseListByMode.setBeginTime(param.getBeginTime());
        releaseListByMode.setEndTime(param.getEndTime());

        return releaseListByMode;
    }

    /**
     * Param fields are mapped by name onto a task query, so the filter depends on the fields
     * StatisticParam and ReleaseTaskList share.
     */
    private List<ReleaseTaskDto> getReleaseTaskDtos(StatisticParam param){
        ReleaseTaskList taskList = BeanTransferUtil.toObject(param,ReleaseTaskList.class);

        return releaseTaskBaseService.list(taskList);
    }

    /**
     * 补全用户名称以及相关信息
     */
    private void completeUserInfo(UserTopDto userTopDto) {
        // Name and avatar stay unset when the DTO, its user id or the cached user detail is
        // missing.
        if (!Util.isEmpty(userTopDto) && !Util.isEmpty(userTopDto.getUserId())) {
            UserDetailDto userDetailDto = userCacheService.getUserDetailDto(userTopDto.getUserId());
            if (!Util.isEmpty(userDetailDto)) {
                userTopDto.setFullName(userDetailDto.getFullName());
                userTopDto.setAvatar(userDetailDto.getAvatar());
            }
        }
    }

    /**
     * The class name comes from the student's official class in the user cache. It stays unset
     * when no class is found.
     */
    private void completeUserClassInfo(StudentTopDto studentTopDto) {
        if (!Util.isEmpty(studentTopDto) && !Util.isEmpty(studentTopDto.getUserId())) {
            ClassDto classDto = userCacheService.getUserOfficialClass(studentTopDto.getUserId());
            if (!Util.isEmpty(classDto)) {
                studentTopDto.setClassName(classDto.getName());
            }
        }
    }

    /**
     * Fetches the teacher's releases, then keeps only those with a release time before the current
     * moment. Releases with no time, or with a later one, are left out of every teacher statistic
     * built on this list.
     */
    private List<ReleaseDto> queryTeacherReleases(StatisticParam param) {
        ReleaseListByMode releaseListByMode = getReleaseListByMode(param);
        List<ReleaseDto> releaseDtos = releaseBaseService.list(releaseListByMode);

        if (!Util.isEmpty(releaseDtos)) {
            releaseDtos = releaseDtos.stream().filter(p -> p.getReleaseTime() != null && p.getReleaseTime().getTime() < System.currentTimeMillis()).collect(Collectors.toList());
        }

        return releaseDtos;
    }

}
