/*
 * Builds answer statistics for the questions of a released exercise, using the release's tasks,
 * the stored answers and the question details. Most methods start from a task map that links each
 * user id to that user's release task; answers count only when their creator's task has state 3 or
 * higher, and getFilterList applies this rule for every bucket that depends on the correct value.
 * The single-choice and multiple-choice methods split answers into per-option buckets, and the
 * subjective method splits them by marking result; each appends to a list the caller passes in.
 * listOverallAnswer uses these parts to build one correct-rate row per question. Other methods
 * list the students behind one bucket, or query a student's tasks for today.
 */
package net.weltato.work.service;

import com.we.base.common.enums.question.QuestionBaseTypeEnum;
import com.we.base.release.dto.ModuleTypeNumberDto;
import com.we.base.release.dto.ReleaseTaskDto;
import com.we.base.release.enums.AssignmentSheetStateEnum;
import com.we.base.release.param.ReleaseTaskList;
import com.we.base.release.param.StudentTaskListParam;
import com.we.base.release.service.IReleaseTaskBaseService;
import com.we.base.user.dto.UserDetailDto;
import com.we.biz.release.service.IReleaseBizService;
import com.we.core.common.util.CollectionUtil;
import com.we.core.common.util.DateUtil;
import com.we.core.common.util.ExceptionUtil;
import com.we.core.common.util.Util;
import com.we.count.service.CountService;
import com.we.service.UserCacheService;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.weltato.business.matching.dto.AnswerDto;
import net.weltato.business.matching.dto.ExerciseDto;
import net.weltato.business.matching.dto.QuestionRelateDto;
import net.weltato.business.matching.enums.AnswerCorrectEnum;
import net.weltato.business.matching.enums.MatchingExercisesStateEnum;
import net.weltato.business.matching.service.IExerciseBaseService;
import net.weltato.business.matching.service.IQuestionRelateBaseService;
import net.weltato.work.dto.AnswerDetailBizDto;
import net.weltato.work.dto.QuestionCommonDetailDto;
import net.weltato.work.dto.StudentDetailDto;
import net.weltato.work.dto.matching.AnswerDetailDto;
import net.weltato.work.dto.matching.QuestionAnswerStatisticDto;
import net.weltato.work.form.matching.MatchingExercisesBizListForm;
import net.weltato.work.form.matching.SubjectiveQuestionBizListForm;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public abstract class AbstractWorkStatisticBizService implements IWorkStatisticBizService{

    @Autowired
    private IQuestionRelateBaseService questionRelateBaseService;
    @Autowired
    private IReleaseBizService releaseBizService;
    @Autowired
    private IExerciseBaseService exerciseBaseService;
    @Autowired
    private CountService countService;
    @Autowired
    private IQuestionRelateBizService questionRelateBizService;
    @Autowired
    private IReleaseTaskBaseService releaseTaskBaseService;
    @Autowired
    private UserCacheService userCacheService;
    @Autowired
    private IAnswerBizService answerBizService;
    @Autowired
    private IQuestionBizService questionBizService;

    /**
     * Loads the shared question detail, then overwrites score and lxScore with the values from the
     * exercise's relate record, so the result carries this exercise's scores.
     */
    @Override
    public QuestionCommonDetailDto getQuestionDetailDto(MatchingExercisesBizListForm form, QuestionRelateDto questionRelateDto) {
        QuestionCommonDetailDto questionCommonDetailBizDto = getQuestionDetailDto(form.getQuestionId(), questionRelateDto.getQuestionType());
        questionCommonDetailBizDto.setScore(questionRelateDto.getScore());
        questionCommonDetailBizDto.setLxScore(questionRelateDto.getLxScore());
        return questionCommonDetailBizDto;
    }

    @Override
    public QuestionCommonDetailDto getQuestionDetailDto(long questionId, int questionType) {
        return questionBizService.getQuestionCommonDetailDto(questionId, questionType);
    }



    /**
     * Joins the value of every option in sorted order, e.g. options C, A, B give "ABC"; no options
     * give "". danxuanStatistic and duoXuanStatistic read this string one character at a time, so
     * they expect one-character option values.
     */
    @Override
    public String getOptions(QuestionCommonDetailDto question){
        return question.getOptionList().stream().map(f->f.getOptionVal()).sorted().reduce("", String::concat).toString();
    }

    /**
     * Same join, but only for options whose correct flag is 1, e.g. B and D correct gives "BD".
     */
    @Override
    public String getRightOptions(QuestionCommonDetailDto question){
        return question.getOptionList().stream().filter(f->1==f.getCorrectFlag()).map(f->f.getOptionVal()).sorted().reduce("", String::concat).toString();
    }

    /**
     * Keeps only the current user's answers and joins them in sorted order, giving "" when that
     * user has none.
     */
    @Override
    public String getCurrentUserAnswer(MatchingExercisesBizListForm form, List<AnswerDetailBizDto> submitAnswerDtoList){
        return submitAnswerDtoList.stream().filter(f-> form.getCurrentUserId() == f.getCreaterId()).map(f->f.getAnswer()).sorted().reduce("", String::concat).toString();
    }
    @Override
    public QuestionRelateDto getQuestionRelateDto( MatchingExercisesBizListForm form, ExerciseDto exerciseDto) {
        return getQuestionRelateDto(exerciseDto, form.getQuestionId());
    }

    /**
     * Queries relate records by exercise id and question id and returns the first one, or null
     * when none exists, so callers must handle null.
     */
    @Override
    public QuestionRelateDto getQuestionRelateDto(ExerciseDto exerciseDto, long questionId) {
        Map<String, Object> answerMap = new HashMap<>();
        answerMap.put("exercise_id", exerciseDto.getId());
        answerMap.put("question_id", questionId);
        List<QuestionRelateDto> questionRelateList = questionRelateBaseService.list(answerMap);
        if(Util.isEmpty(questionRelateList)){
            return null;
        }
        return questionRelateList.get(0);
    }


    /**
     * Collectors.toMap throws IllegalStateException if two tasks share a user id, so the release
     * must hold at most one task per user.
     */
    @Override
    public Map<Long, ReleaseTaskDto> getReleaseTaskMap(long releaseId){
        List<ReleaseTaskDto> taskDtos = releaseBizService.getReleaseTaskList(releaseId);
        Map<Long, ReleaseTaskDto> taskMap = taskDtos.stream().collect(Collectors.toMap(p -> p.getUserId(), p -> p));
        return taskMap;
    }

    /**
     * Same query keys as getAnswerListSub; the two differ only in which answer service method they
     * call. subjectiveQuestionStatisticDetail uses this one.
     */
    @Override
    public List<AnswerDetailBizDto> getAnswerList(long releaseId, long questionId) {
        Map<String, Object> answerMap = new HashMap<>();
        answerMap.put("question_id", questionId);
        answerMap.put("release_id", releaseId);
        List<AnswerDetailBizDto> answerDtos = answerBizService.getAnswerDtos(answerMap);
        return answerDtos;
    }
    /**
     * Used by listOverallAnswer.
     */
    @Override
    public List<AnswerDetailBizDto> getAnswerListSub(long releaseId, long questionId) {
        Map<String, Object> answerMap = new HashMap<>();
        answerMap.put("question_id", questionId);
        answerMap.put("release_id", releaseId);
        List<AnswerDetailBizDto> answerDtos = answerBizService.getAnswerDtosSub(answerMap);
        return answerDtos;
    }

    /**
     * Adds one entry per option, in the order of the options string. Each entry holds the answers
     * equal to that option from users whose task state is at least 3. Example: options "ABCD" and
     * right option "B" give four entries; B is tagged 1 and labelled correct, and A, C and D are
     * tagged 2 and labelled wrong. Answers from users with no task in the map are left out.
     */
    @Override
    public void danxuanStatistic(Map<Long, ReleaseTaskDto> taskMap, List<AnswerDetailBizDto> answerDtoList,
                                  String options, String rightOption, List<AnswerDetailDto> answerStatisticList){
        for(int i = 0; i < options.length(); i++) {
            String option = String.valueOf(options.charAt(i));
            int correct = option.equals(rightOption) ? 1 : 2;
            String iscorrect = option.equals(rightOption) ? "正确" : "错误";
            List<AnswerDto> userCount = answerDtoList.stream().filter(p -> taskMap.get(p.getCreaterId()) != null && taskMap.get(p.getCreaterId()).getState() >= 3)
                    .filter(p -> option.equals(p.getAnswer())).collect(Collectors.toList());
            answerStatisticList.add(new AnswerDetailDto(correct, iscorrect + "" + option, userCount));
        }
    }

    /**
     * The first entry holds the answers stored as right, so it relies on the marking and not on
     * comparing strings. After it comes one entry per option, tagged 0. For a correct option the
     * entry lists the answers that lack it (omitted); for any other option it lists the answers
     * that contain it (wrongly chosen). Example: right options "AC" and answer "AB" put that
     * answer under omitted C and under wrongly chosen B. One answer can appear in several entries,
     * and empty answers are skipped.
     */
    @Override
    public void duoXuanStatistic(Map<Long, ReleaseTaskDto> taskMap, List<AnswerDetailBizDto> answerDtoList,
                                  String options, String rightOptions,  List<AnswerDetailDto> answerStatisticList){
        List rightList = getFilterList(answerDtoList, taskMap, AnswerCorrectEnum.RIFGHT.intKey());
        answerStatisticList.add(new AnswerDetailDto(1, "正确"+rightOptions, rightList));
        List<AnswerDto> userCountD;
        for(int i = 0; i < options.length(); i++) {
            String option = String.valueOf(options.charAt(i));
            if(rightOptions.contains(option)){
                userCountD = answerDtoList.stream().filter(p -> !Util.isEmpty(taskMap.get(p.getCreaterId())) && taskMap.get(p.getCreaterId()).getState() >= 3).filter(p -> !Util.isEmpty(p.getAnswer())).filter(p->!p.getAnswer().contains(option)).collect(Collectors.toList());
                answerStatisticList.add(new AnswerDetailDto(0, "漏选"+option, userCountD));
            }else{
                userCountD = answerDtoList.stream().filter(p -> !Util.isEmpty(taskMap.get(p.getCreaterId())) && taskMap.get(p.getCreaterId()).getState() >= 3).filter(p -> !Util.isEmpty(p.getAnswer())).filter(p->p.getAnswer().contains(option)).collect(Collectors.toList());
                answerStatisticList.add(new AnswerDetailDto(0, "错选"+option, userCountD));
            }
        }
    }

    /**
     * Buckets are always added in this order: right, half right, wrong, unmarked.
     */
    @Override
    public void subjectiveStatistic(Map<Long, ReleaseTaskDto> taskMap, List<AnswerDetailBizDto> answerDtoList,
                                   List<AnswerDetailDto> answerStatisticList){
        // The lists are built in a different order from the order they are added. Each answer has
        // one correct value, so it falls into exactly one bucket. The half-right tag comes from
        // the enum key, while the other three buckets use the literal tags 1, 2 and 0.
        List noMarkingList = getFilterList(answerDtoList, taskMap, AnswerCorrectEnum.DEFAULT.intKey());
        List rightList = getFilterList(answerDtoList, taskMap, AnswerCorrectEnum.RIFGHT.intKey());
        List halfList = getFilterList(answerDtoList, taskMap, AnswerCorrectEnum.HALF_RIGHT.intKey());
        List wrongList = getFilterList(answerDtoList, taskMap, AnswerCorrectEnum.WRONG.intKey());
        answerStatisticList.add(new AnswerDetailDto(1, "正确", rightList));
        answerStatisticList.add(new AnswerDetailDto(AnswerCorrectEnum.HALF_RIGHT.intKey(), "半对半错", halfList));
        answerStatisticList.add(new AnswerDetailDto(2, "错误", wrongList));
        answerStatisticList.add(new AnswerDetailDto(0, "未批改", noMarkingList));
    }

    /**
     * The count is the size of the list from getFilterList, so the same task-state rule applies.
     */
    @Override
    public int getStatisticCount(List<AnswerDetailBizDto> answerDtoList, Map<Long, ReleaseTaskDto> taskMap, int correctType) {
        return getFilterList(answerDtoList, taskMap, correctType).size();
    }

    /**
     * Keeps an answer only if its creator has a task in the map with state 3 or higher and its
     * correct value equals correctType. Answers from users who have no task are dropped.
     */
    @Override
    public List<AnswerDetailBizDto> getFilterList(List<AnswerDetailBizDto> answerDtoList, Map<Long, ReleaseTaskDto> taskMap, int correctType){
        return answerDtoList.stream().filter(p -> !Util.isEmpty(taskMap.get(p.getCreaterId())) && taskMap.get(p.getCreaterId()).getState() >= 3).filter(p -> p.getCorrect() == correctType).collect(Collectors.toList());
    }
    /**
     * Returns one row per non-parent question of the exercise found by the form's work id. Each
     * row holds the correct rate, the marked and unmarked counts, and a flag for the requested
     * student. The rows are then ordered by the form's sort code.
     */
    @Override
    public List<QuestionAnswerStatisticDto> listOverallAnswer(MatchingExercisesBizListForm form) {
        List<QuestionAnswerStatisticDto> questionRelateAnswerDtos = new ArrayList<>();

        ExerciseDto exerciseDto = exerciseBaseService.findByWorkId(form.getWorkId());
        Map<Long, ReleaseTaskDto> taskMap = this.getReleaseTaskMap(form.getReleaseId()); //released task taskMap
        // submitCount counts tasks at or above the LEARNED state. The same count is used for every
        // question in the loop.
        int submitCount = new Long(taskMap.entrySet().stream().filter(p -> p.getValue().getState() >= MatchingExercisesStateEnum.LEARNED.intKey()).count()).intValue();
        List<QuestionRelateDto> questionRelateList = questionRelateBizService.getQuestionRelateDtosExceptParent(exerciseDto.getId());
        List<QuestionCommonDetailDto> questionCommonDetailDtos = questionBizService.getQuestionCommonDetailDtos(questionRelateList);
        // Indexes the details by question id; a duplicate id makes toMap throw.
        Map<Long, QuestionCommonDetailDto> questionCommonDetailDtoMap = questionCommonDetailDtos.stream().collect(Collectors.toMap(p -> p.getId(), p -> p));
        boolean currentAnswerMark = false;
        for (QuestionRelateDto questionRelateDto : questionRelateList) {
            List<AnswerDetailBizDto> answerList = getAnswerListSub(form.getReleaseId(), questionRelateDto.getQuestionId());
            List<AnswerDetailBizDto> noMarkingList = getFilterList(answerList, taskMap, AnswerCorrectEnum.DEFAULT.intKey());
            List<AnswerDetailBizDto> rightList = getFilterList(answerList, taskMap, AnswerCorrectEnum.RIFGHT.intKey());
            QuestionAnswerStatisticDto questionRelateAnswerDto = new QuestionAnswerStatisticDto();
            questionRelateAnswerDto.setQuestionId(questionRelateDto.getQuestionId());
            QuestionCommonDetailDto questionCommonDetailDto = null;
            // When the detail map is empty, the detail stays null and the check at the next
            // checkEmpty call throws, so a question with no detail always ends the whole call.
            if(!Util.isEmpty(questionCommonDetailDtoMap)){
                questionCommonDetailDto = questionCommonDetailDtoMap.get(questionRelateDto.getQuestionId());
                // This check has to come before the detail is read two lines below.
                this.checkEmpty(questionRelateDto, questionCommonDetailDto);
                questionRelateAnswerDto.setTypeCode(questionCommonDetailDto.getTypeCode());
                questionRelateAnswerDto.setBaseType(questionCommonDetailDto.getBaseType());
            }
            this.checkEmpty(questionRelateDto, questionCommonDetailDto);
            int correctRate = 0;
            // Subjective questions divide by the number of marked answers, while other types
            // divide by all submissions. Example: 40 submissions, 10 unmarked and 15 right give
            // 15/30 = 50 for a subjective question and 15/40 = 37.5, rounded to 38, for any other
            // type.
            if(QuestionBaseTypeEnum.SUBJECTIVE.key().equals(questionCommonDetailDto.getBaseType())){
                correctRate = getCorrectRate(rightList.size(), submitCount - noMarkingList.size());
            }else{
                correctRate = getCorrectRate(rightList.size(), submitCount);
            }
            questionRelateAnswerDto.setCorrectRate(correctRate);
            questionRelateAnswerDto.setOrderNumber(questionRelateDto.getOrderNumber());
            questionRelateAnswerDto.setOrderQuestionNo(questionRelateDto.getOrderQuestionNo());
            questionRelateAnswerDto.setParentQuestionId(questionRelateDto.getParentQuestionId());
            questionRelateAnswerDto.setNoMarkingCount(noMarkingList.size());
            questionRelateAnswerDto.setSubmitCount(submitCount);
            questionRelateAnswerDto.setMarkingCount(submitCount - noMarkingList.size());
            // True only when a positive student id is given and none of that student's answers to
            // this question has correct value 0; a student with no answer also gets true. The
            // empty check comes first so that a null id is never unboxed.
            currentAnswerMark = (!Util.isEmpty(form.getStudentId()) && form.getStudentId() > 0) && answerList.stream().filter(p -> p.getCreaterId() == form.getStudentId().longValue()).filter(p -> p.getCorrect() == 0).count() == 0;
            questionRelateAnswerDto.setCurrentAnswerMark(currentAnswerMark);
            questionRelateAnswerDtos.add(questionRelateAnswerDto);
        }
        // Sorting runs once, after all rows are built; with any sort code other than 1 or 2 the
        // rows keep the order of the relate list.
        this.sort(form, questionRelateAnswerDtos);
        return  questionRelateAnswerDtos;
    }
    /**
     * Throws a business exception that names the question id when its detail is missing.
     */
    private void checkEmpty(QuestionRelateDto questionRelateDto, QuestionCommonDetailDto questionCommonDetailDto) {
        if(Util.isEmpty(questionCommonDetailDto)){
            throw ExceptionUtil.bEx(questionRelateDto.getQuestionId() + "题目信息不存在");
        }
    }

    /**
     * List.sort is stable, so rows with equal rates or equal question numbers keep their loop
     * order.
     */
    private void sort(MatchingExercisesBizListForm form, List<QuestionAnswerStatisticDto> questionRelateAnswerDtos) {
        if(form.getSort() == 1){
            // 按照答对率排序
            questionRelateAnswerDtos.sort(Comparator.comparingInt(QuestionAnswerStatisticDto::getCorrectRate).reversed());
        }else if(form.getSort() == 2){
            // 按照题号升序排列
            questionRelateAnswerDtos.sort(Comparator.comparingInt(QuestionAnswerStatisticDto::getOrderQuestionNo));
        }
    }
    /**
     * Gives the percentage rounded to the nearest whole number, e.g. 2 of 3 gives 66.67, which
     * rounds to 67. It returns 0 when either count is 0, so a zero divisor never reaches the
     * division.
     */
    public int getCorrectRate(int rightCount, int submitCount){
        int correctRate = 0;
        if(rightCount != 0 && submitCount != 0){
            float r = (float) rightCount / (float) submitCount * 100;
            correctRate =  Math.round(r);
        }
        return correctRate;
    }

    /**
     * Returns the students in one bucket for a question. Type 4 lists students whose task state is
     * below 3. Types 5, 1, 2 and 3 list, in that order of codes, the creators of unmarked, right,
     * wrong and half-right answers, using the same state-3 rule. Any other type, or an empty
     * bucket, returns null.
     */
    @Override
    public List<StudentDetailDto> subjectiveQuestionStatisticDetail(SubjectiveQuestionBizListForm form) {
        List<StudentDetailDto> commonRelationNameDtos = null;

        if(form.getStatisticType() == 4) {//未提交
            List<ReleaseTaskDto> list = releaseTaskBaseService.list(new ReleaseTaskList(form.getReleaseId(), 0, 0L, 0L, 0, null));
            List<ReleaseTaskDto> noSubmitReleaseTaskDtos = list.stream().filter(p -> p.getState() < 3).collect(Collectors.toList());
            if(Util.isEmpty(noSubmitReleaseTaskDtos)){
                return null;
            }
            commonRelationNameDtos = this.getNoSubmitCommonRelationNameDtos(noSubmitReleaseTaskDtos);
        }else{
            List<AnswerDetailBizDto> answerList = getAnswerList(form.getReleaseId(), form.getQuestionId());
            Map<Long, ReleaseTaskDto> taskMap = getReleaseTaskMap(form.getReleaseId());
            if(form.getStatisticType() == 5){
                List<AnswerDetailBizDto> filterList = this.getFilterList(answerList, taskMap, AnswerCorrectEnum.DEFAULT.intKey());
                commonRelationNameDtos = this.getSubmitCommonRelationNameDtos(filterList);
            }else if(form.getStatisticType() == 1){
                List<AnswerDetailBizDto> filterList = this.getFilterList(answerList, taskMap, AnswerCorrectEnum.RIFGHT.intKey());
                commonRelationNameDtos = this.getSubmitCommonRelationNameDtos(filterList);
            }else if(form.getStatisticType() == 2){
                List<AnswerDetailBizDto> filterList = this.getFilterList(answerList, taskMap, AnswerCorrectEnum.WRONG.intKey());
                commonRelationNameDtos = this.getSubmitCommonRelationNameDtos(filterList);
            }else if(form.getStatisticType() == 3){
                List<AnswerDetailBizDto> filterList = this.getFilterList(answerList, taskMap, AnswerCorrectEnum.HALF_RIGHT.intKey());
                commonRelationNameDtos = this.getSubmitCommonRelationNameDtos(filterList);
            }
        }
        return  commonRelationNameDtos;
    }

    /**
     * Fetches the users' details in one call and builds one entry per task, in task order. Every
     * user id must be present in the cache result, because getCommonRelationNameDto reads the
     * found detail directly.
     */
    private List<StudentDetailDto> getNoSubmitCommonRelationNameDtos(List<ReleaseTaskDto> noSubmitReleaseTaskDtos) {
        List<Long> userIds = noSubmitReleaseTaskDtos.stream().map(p -> p.getUserId()).collect(Collectors.toList());
        List<UserDetailDto> userDetailDtos = userCacheService.getUserDetailDtos(userIds);
        Map<Long, UserDetailDto> userDetailMap = userDetailDtos.stream().collect(Collectors.toMap(p -> p.getUserId(), p -> p));
        List<StudentDetailDto> commonRelationNameDtos =  CollectionUtil.list();
        for(ReleaseTaskDto releaseTaskDto : noSubmitReleaseTaskDtos){
            commonRelationNameDtos.add(this.getCommonRelationNameDto(userDetailMap, releaseTaskDto.getUserId()));
        }
        return commonRelationNameDtos;
    }

    /**
     * Returns null for an empty list; otherwise there is one entry per answer, in answer order, so
     * a student with several matching answers appears more than once.
     */
    private List<StudentDetailDto> getSubmitCommonRelationNameDtos(List<AnswerDetailBizDto> filterList) {
        if(Util.isEmpty(filterList)){
            return null;
        }
        List<Long> userIds = filterList.stream().map(p -> p.getCreaterId()).collect(Collectors.toList());
        List<UserDetailDto> userDetailDtos = userCacheService.getUserDetailDtos(userIds);
        Map<Long, UserDetailDto> userDetailMap = userDetailDtos.stream().collect(Collectors.toMap(p -> p.getUserId(), p -> p));
        List<StudentDetailDto> commonRelationNameDtos =  CollectionUtil.list();
        for(AnswerDetailBizDto answerDto : filterList){
            commonRelationNameDtos.add(this.getCommonRelationNameDto(userDetailMap, answerDto.getCreaterId()));
        }
        return commonRelationNameDtos;
    }

    /**
     * Copies the name and avatar from the looked-up user detail; the student id comes from the
     * argument.
     */
    private StudentDetailDto getCommonRelationNameDto(Map<Long, UserDetailDto> userDetailMap, long userId) {
        UserDetailDto userDetailDto = userDetailMap.get(userId);
        StudentDetailDto commonRelationNameDto = new StudentDetailDto();
        commonRelationNameDto.setStudentName(userDetailDto.getFullName());
        commonRelationNameDto.setStudentAvatar(userDetailDto.getAvatar());
        commonRelationNameDto.setStudentId(userId);
        return commonRelationNameDto;
    }

    /**
     * Uses today's date as both the begin time and the end time, and asks only for tasks in the
     * CREATE or UNREAD state within the given module types.
     */
    @Override
    public List<ModuleTypeNumberDto> getStudentUnfinishedTask(long studentId, Integer[] moduleTypes) {
        String dateString = DateUtil.nowDateString();
        StudentTaskListParam param = new StudentTaskListParam();
        param.setStudentId(studentId);
        param.setBeginTime(dateString);
        param.setEndTime(dateString);
        param.setStates(new Integer[]{AssignmentSheetStateEnum.CREATE.intKey(),AssignmentSheetStateEnum.UNREAD.intKey()});
        param.setModuleTypes(moduleTypes);
        return releaseBizService.queryStudentTask(param);
    }


    /**
     * Same query shape as getStudentUnfinishedTask, but with the fixed state codes 3, 4, 5 and 6
     * in place of the unfinished states.
     */
    @Override
    public List<ModuleTypeNumberDto> getStudentDaiylFinishedTask(long studentId, Integer[] moduleTypes) {
        String currentDate = DateUtil.nowDateString();
        StudentTaskListParam param = new StudentTaskListParam();
        param.setStudentId(studentId);
        param.setStates(new Integer[]{3, 4, 5, 6});
        param.setModuleTypes(moduleTypes);
        param.setBeginTime(currentDate);
        param.setEndTime(currentDate);
        return releaseBizService.queryStudentTask(param);
    }



}
