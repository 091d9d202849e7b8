/*
 * Builds answer statistics for questions in a released assignment, plus a summary of one student's
 * tasks for the current day. detailOverallAnswer and queryQuestionAnswerDistribution follow the
 * same path: load the exercise, resolve the question relation, load the question detail, then
 * fetch every answer for the release and question. They compare those answers with the release's
 * task map to put students into answer buckets, a "no answer" bucket and a "not submitted" bucket.
 * queryStudentAnswerDetail and queryQuestionTotalAnswers walk each non-parent question of a work
 * and attach the correct option string. To that they add either correct rates with the student's
 * own answers, or the raw answer lists. statisticsStudentDailyInfo fills one DTO through
 * queryWorkInfo, queryExerciseQuestionInfo and two counting services, all scoped to today.
 */
package net.weltato.work.service;

import com.weltato.fileserver.service.FilePathService;
import com.we.base.common.enums.ModuleTypeEnum;
import com.we.base.common.enums.ObjectTypeEnum;
import com.we.base.common.enums.question.QuestionBaseTypeEnum;
import com.we.base.release.dto.ModuleTypeNumberDto;
import com.we.base.release.dto.ReleaseTaskDto;
import com.we.base.utils.stream.LambdaUtil;
import com.we.core.common.util.CollectionUtil;
import com.we.core.common.util.DateUtil;
import com.we.core.common.util.Util;
import com.we.count.service.CountService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import net.weltato.assignmentsheet.enums.CountTypeEnum;
import net.weltato.business.matching.dto.ExerciseDto;
import net.weltato.business.matching.dto.QuestionRelateDto;
import net.weltato.business.matching.dto.RepeatedlyAnswerDto;
import net.weltato.business.matching.dto.StudentExerciseQuestionNumber;
import net.weltato.business.matching.dto.classroom.ClassroomQuestionDto;
import net.weltato.business.matching.enums.AnswerCorrectEnum;
import net.weltato.business.matching.param.RepeatedlyAnswerArbitrarilyParam;
import net.weltato.business.matching.param.StudentExerciseForm;
import net.weltato.business.matching.service.IClassroomQuestionBaseService;
import net.weltato.business.matching.service.IExerciseBaseService;
import net.weltato.business.matching.service.IRepeatedlyAnswerBaseService;
import net.weltato.work.dto.AnswerDetailBizDto;
import net.weltato.work.dto.QuestionCommonDetailDto;
import net.weltato.work.dto.StudentDailyWorkDto;
import net.weltato.work.dto.matching.AnswerDetailDto;
import net.weltato.work.dto.matching.QuestionAnswerDetailDto;
import net.weltato.work.dto.matching.QuestionTotalAnswerDto;
import net.weltato.work.dto.matching.StudentQuestionAnswerDetail;
import net.weltato.work.form.matching.MatchingExercisesBizListForm;
import net.weltato.work.service.util.AnswerDistributeUtil;
import net.weltato.wrong.service.IWrongBookBaseService;
import net.weltato.zhl.cloud.resource.service.IUserLogService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring service bean; all collaborators are field-injected, so none of the methods below work
 * outside a Spring context.
 */
@Service
public class MatchingStatisticBizService extends AbstractWorkStatisticBizService implements IMatchingStatisticBizService {

    /**
     * Supplies a student's earlier answers, which become the history list in
     * queryStudentAnswerDetail.
     */
    @Autowired
    private IRepeatedlyAnswerBaseService repeatedlyAnswerBaseService;
    /**
     * Resolves the questions of a work with combination-question parents excluded; both per-work
     * listings iterate its result.
     */
    @Autowired
    private IQuestionRelateBizService questionRelateBizService;
    /**
     * Used both to load an exercise by work id and to count the questions a student did today per
     * exercise type.
     */
    @Autowired
    private IExerciseBaseService exerciseBaseService;

    /**
     * Returns answers matching a parameter map; queryStudentAnswerDetail passes release_id and
     * work_id keys.
     */
    @Autowired
    private IAnswerBizService answerBizService;

    /**
     * Read with the release id and a count-type key; the SUBMIT count is the correct-rate
     * denominator in detailOverallAnswer.
     */
    @Autowired
    private CountService countService;

    /**
     * Looked up per question only to obtain a file path that filePathService turns into a relative
     * URL.
     */
    @Autowired
    private IClassroomQuestionBaseService classroomQuestionBaseService;

    /**
     * Converts a stored classroom question path into the relative path set on each detail.
     */
    @Autowired
    private FilePathService filePathService;

    /**
     * Gives the number of micro-lesson views the student made today.
     */
    @Autowired
    private IUserLogService userLogService;

    /**
     * Counts distinct wrong questions the student recorded within a time window.
     */
    @Autowired
    private IWrongBookBaseService wrongBookBaseService;
    /**
     * 题目答案详情统计，得到的答案详情列表 QuestionAnswerDetailDto
     *
     */

    public QuestionAnswerDetailDto detailOverallAnswer(MatchingExercisesBizListForm matchingExercisesBizListForm) {
        // Correct rate here is right answers divided by the submit count of the whole release, not
        // by the number of answers to this question. Students who submitted without answering it
        // therefore still lower the rate.
        this.countService.get(matchingExercisesBizListForm.getReleaseId(), CountTypeEnum.RELEASE.key());
        int submitCount = this.countService.get(matchingExercisesBizListForm.getReleaseId(), CountTypeEnum.SUBMIT.key());
        // 1、查询作业详情
        ExerciseDto exercisesDto = this.exerciseBaseService.findByWorkId(matchingExercisesBizListForm.getWorkId());

        // 2 根据试题id和作业id查询到题目的关联关系
        QuestionRelateDto questionRelateDto = getQuestionRelateDto(matchingExercisesBizListForm, exercisesDto);

        QuestionAnswerDetailDto questionAnswerDetailDto = new QuestionAnswerDetailDto();
        questionAnswerDetailDto.setOrderNumber(questionRelateDto.getOrderNumber());
        questionAnswerDetailDto.setObjectType(exercisesDto.getWorkType());

        // 3 封装试题详情
        QuestionCommonDetailDto detailDto = this.getQuestionDetailDto(matchingExercisesBizListForm, questionRelateDto);
        questionAnswerDetailDto.setQuestion(detailDto);

        // 4 通过题目Id查询答案分布（所有名单）进行分类。
        Map<Long, ReleaseTaskDto> taskMap = this.getReleaseTaskMap(matchingExercisesBizListForm.getReleaseId());
        // Answers are kept only when their creator has a task in the release and that task's state
        // is at least 3. Every later count in this method works on the filtered list.
        List<AnswerDetailBizDto> answerDetailBizDtos = this.getAnswerList(matchingExercisesBizListForm.getReleaseId(), matchingExercisesBizListForm.getQuestionId());
        answerDetailBizDtos = answerDetailBizDtos.stream().filter(p -> {
            return !Util.isEmpty(taskMap.get(p.getCreaterId()))
                    && taskMap.get(p.getCreaterId()).getState() >= 3;
        }).collect(Collectors.toList());
        //获取详情中用户答题答案
        questionAnswerDetailDto.setAnswer(super.getCurrentUserAnswer(matchingExercisesBizListForm, answerDetailBizDtos));

        // Counted after filtering, so rightCount and the answer buckets below refer to the same
        // students.
        int rightCount = this.getStatisticCount(answerDetailBizDtos, taskMap, AnswerCorrectEnum.RIFGHT.intKey());
        questionAnswerDetailDto.setCorrectRate(this.getCorrectRate(rightCount, submitCount));

        List<AnswerDetailDto> answerStatisticList = CollectionUtil.list();

        // Creator ids of the kept answers; noSubList is built from them.
        List<Long> submitList = answerDetailBizDtos.stream().map(p -> p.getCreaterId()).collect(Collectors.toList());
        // An answer lands in the "no answer" bucket only if its base type is objective and its
        // answer string is empty. Subjective blanks are not collected here, and a null answer
        // would throw.
        List<Long> submitNoAnswerList = answerDetailBizDtos.stream().filter(p -> this.judgeO(p.getBaseType())).filter(p -> p.getAnswer().isEmpty()).map(p -> p.getCreaterId()).collect(Collectors.toList());
        // Task holders with no kept answer. An answer dropped by the state filter also puts its
        // creator here, as long as that creator is still in the task map.
        List<Long> noSubList = taskMap.keySet().stream().filter(p -> !submitList.contains(p)).collect(Collectors.toList());
        // Only the question's base type picks the bucketing routine. Types that match no branch
        // get only the two closing buckets added below.
        if (QuestionBaseTypeEnum.RADIO.key().equals(detailDto.getBaseType()) ||
                QuestionBaseTypeEnum.DETERMINE.key().equals(detailDto.getBaseType())) {
            // 单选题、判断题统计
            String options = this.getOptions(detailDto);
            String rightOption = this.getRightOptions(detailDto);
            danxuanStatistic(taskMap, answerDetailBizDtos, options, rightOption, answerStatisticList);
        } else if (QuestionBaseTypeEnum.MULTIPLE.key().equals(detailDto.getBaseType())) {
            // 多选题统计
            String options = this.getOptions(detailDto);
            String rightOption = this.getRightOptions(detailDto);
            duoXuanStatistic(taskMap, answerDetailBizDtos, options, rightOption, answerStatisticList);
        } else if (QuestionBaseTypeEnum.FILLBLANK_OBJECTIVE.key().equals(detailDto.getBaseType()) ||
                QuestionBaseTypeEnum.LINKLINE_OBJECTIVE.key().equals(detailDto.getBaseType())) {
            // 客观填空题、连线题
            tiankanStatistic(taskMap, answerDetailBizDtos, answerStatisticList);
        } else if (QuestionBaseTypeEnum.SUBJECTIVE.key().equals(detailDto.getBaseType())) {
            // 主观题
            subjectiveStatistic(taskMap, answerDetailBizDtos, answerStatisticList);
        }
        // The last two buckets use codes -1 and 0 and are always appended, even when their user
        // lists are empty.
        answerStatisticList.add(new AnswerDetailDto(submitNoAnswerList, -1, "未作答"));
        // This bucket is keyed 0 and labelled as not submitted.
        answerStatisticList.add(new AnswerDetailDto(noSubList, 0, "未提交"));
        questionAnswerDetailDto.setAnswerList(answerStatisticList);
        return questionAnswerDetailDto;
    }


    /**
     * 填空题、连线题统计
     *
     * @param taskMap
     * @param answerDtoList
     * @param answerStatisticList
     */
    private void tiankanStatistic(Map<Long, ReleaseTaskDto> taskMap, List<AnswerDetailBizDto> answerDtoList, List<AnswerDetailDto> answerStatisticList) {
        // Three independent filters by correctness value. An answer whose correctness matches none
        // of the three values appears in no bucket.
        List<AnswerDetailBizDto> rightList = getFilterList(answerDtoList, taskMap, AnswerCorrectEnum.RIFGHT.intKey());
        List<AnswerDetailBizDto> halfList = getFilterList(answerDtoList, taskMap, AnswerCorrectEnum.HALF_RIGHT.intKey());
        List<AnswerDetailBizDto> wrongList = getFilterList(answerDtoList, taskMap, AnswerCorrectEnum.WRONG.intKey());
        // The right and wrong buckets are keyed with the literals 1 and 2, while the half-right
        // bucket uses the enum key.
        answerStatisticList.add(new AnswerDetailDto(1, "正确", rightList));
        answerStatisticList.add(new AnswerDetailDto(AnswerCorrectEnum.HALF_RIGHT.intKey(), "半对半错", halfList));
        answerStatisticList.add(new AnswerDetailDto(2, "错误", wrongList));
    }


    /**
     * 判断是否为客观题
     *
     * @param baseType
     */
    public boolean judgeO(String baseType) {
        // Returns true only for radio, multiple, objective fill-blank, objective link-line and
        // determine types. baseType must be non-null, since equals is called on it.
        if (!baseType.equals(QuestionBaseTypeEnum.RADIO.key()) &&
                !baseType.equals(QuestionBaseTypeEnum.MULTIPLE.key()) &&
                !baseType.equals(QuestionBaseTypeEnum.FILLBLANK_OBJECTIVE.key()) &&
                !baseType.equals(QuestionBaseTypeEnum.LINKLINE_OBJECTIVE.key()) &&
                !baseType.equals(QuestionBaseTypeEnum.DETERMINE.key())) {
            return false;
        }
        return true;
    }


    /**
     * 个人共做答案明细列表
     *
     * @param releaseId 发布id
     * @param workId    作业id
     * @param userId    学生用户id
     */
    @Override
    public List<StudentQuestionAnswerDetail> queryStudentAnswerDetail(long releaseId, long workId, long userId) {
        // Keys are column-style names; answerBizService reads them as the release and work filter.
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("release_id", releaseId);
        paramMap.put("work_id", workId);

        //1.通过releaseId与workId，获取所有学生的答案
        List<AnswerDetailBizDto> allAnswerDetailBizDtoList = answerBizService.getAnswerDtos(paramMap);
        // All answers for the work are kept for the class-wide correct rate, and this student's
        // subset is kept for the student's own answer.
        List<AnswerDetailBizDto> answerDetailBizDtoList = LambdaUtil.filterList(allAnswerDetailBizDtoList, p -> p.getCreaterId() == userId);

        //2.通过userId、releaseId与workId，获取学生的历次答案。
        RepeatedlyAnswerArbitrarilyParam param = new RepeatedlyAnswerArbitrarilyParam();
        param.setWorkId(workId);
        param.setReleaseId(releaseId);
        param.setCreaterId(userId);
        // Every earlier attempt by this student in this release and work; it is filtered per
        // question inside the loop.
        List<RepeatedlyAnswerDto> repeatedlyAnswerDtoList = repeatedlyAnswerBaseService.listAllByArbitrarilyParameters(param);

        //3.通过workId，获取作业的所有题目的id及对应的orderNumber
        List<QuestionRelateDto> questionRelateDtoList = questionRelateBizService.getQuestionRelateDtosExceptParentByWorkId(workId);

        // 并行遍历时写入，需线程安全
        List<StudentQuestionAnswerDetail> result = Collections.synchronizedList(new ArrayList<>());

        //4.跳过组合题父题，遍历每道题，并组织答案详情实体。
        questionRelateDtoList.parallelStream().forEach(p -> {
            // Runs on a parallel stream, so each detail is built independently and added to a
            // synchronized list. Order is restored by the sort at the end.
            StudentQuestionAnswerDetail detail = new StudentQuestionAnswerDetail();

            detail.setQuestionId(p.getQuestionId());
            // Both branches of the conditional give orderQuestionNo, so the detail's order number
            // is the question number within the work.
            detail.setOrderNumber(p.getOrderNumber() == p.getOrderQuestionNo() ? p.getOrderQuestionNo() : p.getOrderQuestionNo());

            //获取题目的详情信息
            detail.setQuestion(getQuestionDetailDto(p.getQuestionId(), p.getQuestionType()));

            // 赋值题目的正确答案
            if (!Util.isEmpty(detail.getQuestion()) && !Util.isEmpty(detail.getQuestion().getOptionList())) {
                // The correct answer is the option values with the right flag, concatenated with
                // no separator. For example, correct options A and C give "AC".
                detail.setAnswer((String) detail.getQuestion().getOptionList()
                        .stream()
                        .filter(n -> n.getCorrectFlag() == AnswerCorrectEnum.RIFGHT.intKey())
                        .map(n -> n.getOptionVal())
                        .collect(Collectors.joining()));
            }
            // The classroom question is optional; relativePath stays unset when it is missing or
            // its path is empty.
            ClassroomQuestionDto classroomQuestionDto = (ClassroomQuestionDto) classroomQuestionBaseService.get(p.getQuestionId());
            if (!Util.isEmpty(classroomQuestionDto)) {
                String path = classroomQuestionDto.getPath();
                if (!Util.isEmpty(path)) {
                    detail.setRelativePath(filePathService.GetFriendlyURLString(classroomQuestionDto.getPath()));
                }
            }

            //5.计算此题的正确率，并组织当前学生的答案
            if (!Util.isEmpty(answerDetailBizDtoList)) {
                //当前学生此题的答案
                List<AnswerDetailBizDto> questionAnswers = answerDetailBizDtoList.stream()
                        .filter(m -> m.getQuestionId() == p.getQuestionId())
                        .collect(Collectors.toList());
                //所有学生此题的答案，用于计算正确率
                List<AnswerDetailBizDto> allQuestionAns = LambdaUtil.filterList(allAnswerDetailBizDtoList, m -> m.getQuestionId() == p.getQuestionId());

                //答对的答案
                List<AnswerDetailBizDto> correctallQuestionAnswers = LambdaUtil.filterList(allQuestionAns, m -> m.getCorrect() == AnswerCorrectEnum.RIFGHT.intKey());
                // Percentage rounded to a whole number over all students' answers to this
                // question. For example, 7 right out of 9 answers gives round(77.78) = 78. If
                // there are no answers or no right ones, the rate is 0.0.
                detail.setCorrectRate(
                        (Util.isEmpty(allQuestionAns) || Util.isEmpty(correctallQuestionAnswers)) ? 0.0 :
                                Math.round(100D * correctallQuestionAnswers.size() / allQuestionAns.size())
                );

                //学生答案
                Optional<AnswerDetailBizDto> userAnswer = questionAnswers.stream()
                        .filter(m -> m.getCreaterId() == userId)
                        .findFirst();
                // Only the first matching answer is used. checkStudentEmptyAnswer receives the
                // question so it can adjust an empty answer for its type; when the student has no
                // answer, the field is null.
                detail.setStudentAnswer(userAnswer.isPresent() ? AnswerDistributeUtil.checkStudentEmptyAnswer(detail.getQuestion(), userAnswer.get()) : null);

                //历史答案
                detail.setHistoryAnswerList(repeatedlyAnswerDtoList.stream()
                        .filter(m -> m.getQuestionId() == p.getQuestionId())
                        .map(m -> m.getAnswer())
                        .collect(Collectors.toList())
                );
            }
            // Correct rate, student answer and history are filled only when the student has at
            // least one answer in the work; otherwise those fields keep their defaults.
            result.add(detail);
        });
        // Sorting by getOrderNumber restores question order lost to the parallel loop. A null
        // order number would make the comparator throw.
        return result.stream()
                .sorted(Comparator.comparing(StudentQuestionAnswerDetail::getOrderNumber))
                .collect(Collectors.toList());
    }


    /**
     * 查询作业里每道题的正确答案及所有作答记录
     *
     * @param releaseId 发布id
     * @param workId    作业id
     */
    @Override
    public List<QuestionTotalAnswerDto> queryQuestionTotalAnswers(long releaseId, long workId) {
        //1、获取作业题目列表
        List<QuestionRelateDto> relateDtoList = questionRelateBizService.getQuestionRelateDtosExceptParentByWorkId(workId);

        //2、 查询每题所有人的作答记录。
        List<QuestionTotalAnswerDto> target = new ArrayList<>();
        // A fresh DTO is created for each question; the variable is only reused as a holder.
        QuestionTotalAnswerDto totalAnswerDto = null;
        for (QuestionRelateDto relateDto : relateDtoList) {
            totalAnswerDto = new QuestionTotalAnswerDto();
            totalAnswerDto.setQuestion(super.getQuestionDetailDto(relateDto.getQuestionId(), relateDto.getQuestionType()));
            // When the two numbers are equal, orderNumber is used; otherwise orderQuestionNo.
            totalAnswerDto.setOrderNumber(relateDto.getOrderNumber() == relateDto.getOrderQuestionNo() ? relateDto.getOrderNumber() : relateDto.getOrderQuestionNo());
            // 赋值题目的正确答案
            if (!Util.isEmpty(totalAnswerDto.getQuestion()) && !Util.isEmpty(totalAnswerDto.getQuestion().getOptionList())) {
                // Same correct-answer rule as in queryStudentAnswerDetail, with each option value
                // turned into a String before joining.
                totalAnswerDto.setAnswer((String) totalAnswerDto.getQuestion().getOptionList().stream()
                        .filter(p -> p.getCorrectFlag() == AnswerCorrectEnum.RIFGHT.intKey())
                        .map(p -> String.valueOf(p.getOptionVal()))
                        .collect(Collectors.joining()));
            }

            // 3 通过题目Id查询答案分布（所有名单）进行分类。
            totalAnswerDto.setTotalAnswerList(getAnswerList(releaseId, relateDto.getQuestionId()));

            // Results follow the order of the relation list, with no sort applied.
            target.add(totalAnswerDto);
        }
        return target;
    }

    /**
     * 详情=》学生多个答案列表
     *
     * @param matchingExercisesBizListForm
     * @return
     */
    public QuestionAnswerDetailDto queryQuestionAnswerDistribution(MatchingExercisesBizListForm matchingExercisesBizListForm) {
        // Unlike detailOverallAnswer, answers here are not filtered by task state, so every stored
        // answer is grouped.
        QuestionAnswerDetailDto questionAnswerDetailDto = new QuestionAnswerDetailDto();
        //1、查询作业详情
        ExerciseDto exercisesDto = this.exerciseBaseService.findByWorkId(matchingExercisesBizListForm.getWorkId());

        // 2 根据试题id和作业id查询到题目的关联关系
        QuestionRelateDto questionRelateDto = getQuestionRelateDto(matchingExercisesBizListForm, exercisesDto);

        questionAnswerDetailDto.setOrderNumber(questionRelateDto.getOrderNumber());

        //3 封装试题详情
        QuestionCommonDetailDto detailDto = this.getQuestionDetailDto(matchingExercisesBizListForm, questionRelateDto);
        questionAnswerDetailDto.setQuestion(detailDto);
        questionAnswerDetailDto.setQuestionId(detailDto.getId());

       // 4 通过题目Id查询答案分布（所有名单）进行分类。
        List<AnswerDetailBizDto> answerDetailBizDtos =  this.getAnswerList(matchingExercisesBizListForm.getReleaseId(),matchingExercisesBizListForm.getQuestionId());
        // Creator ids of all answers, used below to find task holders who gave no answer.
        List<Long> submitList = answerDetailBizDtos.stream().map(p -> p.getCreaterId()).collect(Collectors.toList());
        // Maps each student in the release to their task; its keys define who is expected to
        // answer.
        Map<Long,ReleaseTaskDto> taskMap = getReleaseTaskMap(matchingExercisesBizListForm.getReleaseId());
        // 并行遍历时写入，需线程安全
        List<AnswerDetailDto> answerList = Collections.synchronizedList(new ArrayList<>());
        if(!Util.isEmpty(answerDetailBizDtos)){
        // One bucket per distinct answer string, built in parallel into the synchronized list. The
        // bucket's correctness is taken from the first answer in the group, so all answers with
        // the same text are assumed to share one correctness value.
        LambdaUtil.groupList(answerDetailBizDtos,p->p.getAnswer()).entrySet().parallelStream().forEach(p->{
            AnswerDetailDto answerDetailDto1 = new AnswerDetailDto();
            // An empty answer string is labelled "未作答", which is the label the not-submitted
            // students are merged into below.
            answerDetailDto1.setAnswer(!Util.isEmpty(p.getKey())? p.getKey() : "未作答");
            if(!Util.isEmpty(p.getValue())){
                List<Long> userIds = Util.isEmpty(p.getValue()) ? Collections.emptyList() : LambdaUtil.mapFieldList(p.getValue(),m->m.getCreaterId());
                answerDetailDto1.setIsCorrect(p.getValue().get(0).getCorrect());
                answerDetailDto1.setUserList(userIds);
                answerDetailDto1.setStudentNum(userIds.size());
            }
            answerList.add(answerDetailDto1);
        });
        }
        // Students in the task map with no stored answer at all.
        List<Long> noSubList = taskMap.keySet().stream().filter(p->!submitList.contains(p)).collect(Collectors.toList());
        if(!Util.isEmpty(noSubList)){
            // If an empty-answer bucket exists, non-submitters are appended to it and its count is
            // recomputed. Otherwise a new bucket with the DEFAULT correctness key is created.
            // Either way, blank answers and non-submission share one bucket.
            Optional<AnswerDetailDto> answerDetailDto =  answerList.stream().filter(p -> p.getAnswer().equals("未作答")).findFirst();
            if(!answerDetailDto.isPresent()){
                // This runs after the parallel loop has finished, so the list is no longer written
                // concurrently.
                answerList.add(new AnswerDetailDto(noSubList,AnswerCorrectEnum.DEFAULT.intKey(), "未作答"));
            }else {
                // Mutates the user list taken from the grouping step, so that list must be
                // modifiable.
                answerDetailDto.get().getUserList().addAll(noSubList);
                answerDetailDto.get().setStudentNum(answerDetailDto.get().getUserList().size());
            }
        }
        // Buckets are sorted by answer text, which makes the order stable despite the parallel
        // build. A null answer would make the comparator throw.
        questionAnswerDetailDto.setAnswerList(answerList.stream().sorted(Comparator.comparing(AnswerDetailDto::getAnswer)).collect(Collectors.toList()));
        return  questionAnswerDetailDto;
    }


    /**
     * 查询学生每日任务
     *
     * @param studentId
     * @return
     */
    public StudentDailyWorkDto statisticsStudentDailyInfo(Long studentId) {
        // Today's date string; the wrong-book window is built from it as midnight to 23:59:59.
        String currentDate = DateUtil.nowDateString();
        StudentDailyWorkDto result = new StudentDailyWorkDto();
        queryWorkInfo(studentId, result);
        queryExerciseQuestionInfo(studentId, result);
        result.setMicroLectureNumber(userLogService.countUserTodayMicroLessionViewTimes(studentId));
        // Distinct wrong questions whose time falls within today's bounds, sent as strings.
        result.setWrongNumber(wrongBookBaseService.countStudentDistinctWrongNumber(studentId.longValue(), currentDate.concat(" 00:00:00"), currentDate.concat(" 23:59:59")));
        return result;
    }

    /**
     * Both begin and end are today's date, so the exercise service is asked for today only.
     */
    private void queryExerciseQuestionInfo(Long studentId, StudentDailyWorkDto result) {
        String currentDate = DateUtil.nowDateString();
        StudentExerciseForm param = new StudentExerciseForm();
        param.setStudentId(studentId);
        // Only small exercises and knowledge suggestions are queried; each type's count is copied
        // only if a row for it is returned.
        param.setTypes(new Integer[]{ObjectTypeEnum.SMALLEXERCISES.intKey(), ObjectTypeEnum.KNOWLEDGE_SUGGEST.intKey()});
        param.setBeginTime(currentDate);
        param.setEndTime(currentDate);
        List<StudentExerciseQuestionNumber> exerciseQuestionNumber = exerciseBaseService.queryStudentExerciseQuestionInfo(param);
        if (!Util.isEmpty(exerciseQuestionNumber)) {
            // If several rows share a type, only the first is used.
            Optional<StudentExerciseQuestionNumber> small = exerciseQuestionNumber.stream().filter(p -> p.getType() == ObjectTypeEnum.SMALLEXERCISES.intKey()).findFirst();
            Optional<StudentExerciseQuestionNumber> suggest = exerciseQuestionNumber.stream().filter(p -> p.getType() == ObjectTypeEnum.KNOWLEDGE_SUGGEST.intKey()).findFirst();
            if (small.isPresent()) {
                result.setSmallExerciseQuestionNumber(small.get().getQuestionNumber());
            }
            if (suggest.isPresent()) {
                result.setKnowledgeSuggestQuestionNumber(suggest.get().getQuestionNumber());
            }
        }
    }

    /**
     * 作业信息
     *
     * @param studentId
     * @param result
     */
    private void queryWorkInfo(Long studentId, StudentDailyWorkDto result) {
        // Work and flicker evaluation are handled in parallel; each has an unfinished count and a
        // finished-today count.
        Integer[] moduleTypes = new Integer[]{ModuleTypeEnum.WORK.intKey(), ModuleTypeEnum.FLICKER_EVALUATION.intKey()};
        // The unfinished count is written into the total fields first; today's finished count is
        // then added to them.
        List<ModuleTypeNumberDto> unfinishedWork = super.getStudentUnfinishedTask(studentId, moduleTypes);
        List<ModuleTypeNumberDto> todayFinishWork = super.getStudentDaiylFinishedTask(studentId, moduleTypes);
        // When a module has no unfinished row, its total field is left as it was and later just
        // gains the finished count.
        if (!Util.isEmpty(unfinishedWork)) {
            Optional<ModuleTypeNumberDto> workUnfinish = unfinishedWork.stream().filter(p -> p.getModuleType() == ModuleTypeEnum.WORK.intKey()).findFirst();
            Optional<ModuleTypeNumberDto> flickerUnfinish = unfinishedWork.stream().filter(p -> p.getModuleType() == ModuleTypeEnum.FLICKER_EVALUATION.intKey()).findFirst();
            if (workUnfinish.isPresent()) {
                result.setWorkTotalNumber(workUnfinish.get().getNumber());
            }
            if (flickerUnfinish.isPresent()) {
                result.setFilkerEvaluationTotalNumber(flickerUnfinish.get().getNumber());
            }
        }
        if (!Util.isEmpty(todayFinishWork)) {
            Optional<ModuleTypeNumberDto> workToday = todayFinishWork.stream().filter(p -> p.getModuleType() == ModuleTypeEnum.WORK.intKey()).findFirst();
            Optional<ModuleTypeNumberDto> flickerToday = todayFinishWork.stream().filter(p -> p.getModuleType() == ModuleTypeEnum.FLICKER_EVALUATION.intKey()).findFirst();
            // For example, 3 unfinished and 2 finished today give a finished number of 2 and a
            // total of 5.
            if (workToday.isPresent()) {
                result.setWorkFinishedNumber(workToday.get().getNumber());
                result.setWorkTotalNumber(result.getWorkTotalNumber() + result.getWorkFinishedNumber());
            }
            if (flickerToday.isPresent()) {
                result.setFilkerEvaluationFinishedNumber(flickerToday.get().getNumber());
                result.setFilkerEvaluationTotalNumber(result.getFilkerEvaluationTotalNumber() + result.getFilkerEvaluationFinishedNumber());
            }
        }
    }
}
