/*
 * Handles teacher marking of student answers in a released exercise. It serves four jobs: showing
 * one student's answer to a question, recording a mark with its annotations, closing out answers
 * still unmarked, and listing students or answers that are ready for review. A mark given through
 * correctQuestion updates the answer and replaces its annotations, then goes to updateTaskState.
 * That step may move the student's task to REVIEW, and it always recomputes the matching result
 * through updateMatchingResult, which in turn syncs the wrong book through addUpdateWrong. The two
 * listing methods treat a task state above 2 as complete. Apart from the injected services, the
 * class holds no state of its own.
 */
package net.weltato.work.service;

import com.we.base.classes.dto.ClassDto;
import com.we.base.classes.service.IClassBaseService;
import com.we.base.common.enums.question.QuestionBaseTypeEnum;
import com.we.base.enclosure.dto.EnclosureMarkingDto;
import com.we.base.enclosure.param.EnclosureMarkingAddParam;
import com.we.base.enclosure.service.IEnclosureMarkingBaseService;
import com.we.base.release.dto.ReleaseDto;
import com.we.base.release.dto.ReleaseTaskDto;
import com.we.base.release.param.ReleaseTaskList;
import com.we.base.release.service.IReleaseBaseService;
import com.we.base.release.service.IReleaseTaskBaseService;
import com.we.base.user.dto.UserDetailDto;
import com.we.biz.release.service.IReleaseAgentBizService;
import com.we.core.common.util.JsonUtil;
import com.we.core.common.util.Util;
import com.we.core.db.util.BeanTransferUtil;
import com.we.count.service.CountService;
import com.we.service.UserCacheService;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.DoubleSummaryStatistics;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.weltato.assignmentsheet.enums.CountTypeEnum;
import net.weltato.business.matching.dto.AnswerDto;
import net.weltato.business.matching.dto.ExerciseDto;
import net.weltato.business.matching.dto.MatchingeResultDto;
import net.weltato.business.matching.dto.QuestionRelateDto;
import net.weltato.business.matching.enums.AnswerCorrectEnum;
import net.weltato.business.matching.enums.MatchingExercisesStateEnum;
import net.weltato.business.matching.param.AnswerAddForm;
import net.weltato.business.matching.param.AnswerUpdateForm;
import net.weltato.business.matching.param.ExerciseUpdateForm;
import net.weltato.business.matching.param.MatchingeResultAddForm;
import net.weltato.business.matching.param.MatchingeResultUpdateForm;
import net.weltato.business.matching.param.base.AnswerParam;
import net.weltato.business.matching.service.IAnswerBaseService;
import net.weltato.business.matching.service.IExerciseBaseService;
import net.weltato.business.matching.service.IMatchingeResultBaseService;
import net.weltato.work.dto.AnswerDetailBizDto;
import net.weltato.work.dto.QuestionCommonAnswerDetailBizDto;
import net.weltato.work.dto.QuestionCommonDetailDto;
import net.weltato.work.dto.ReleaseTaskDtoList;
import net.weltato.work.dto.WorkDto;
import net.weltato.work.form.CorrectQuestionBizParam;
import net.weltato.work.form.matching.MatchingExercisesBizCommitForm;
import net.weltato.work.form.matching.MatchingExercisesBizListForm;
import net.weltato.work.service.examination.ExamStatisticsService;
import net.weltato.work.service.util.ScoreUtil;
import net.weltato.work.service.util.WorkCommonUtil;
import net.weltato.wrong.param.WrongBookAddForm;
import net.weltato.wrong.param.WrongBookDeleteForm;
import net.weltato.wrong.service.IWrongBookBaseService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class WordSplitMarkingBizService implements IWordSplitMarkingBizService {
    private static final Logger log = LoggerFactory.getLogger(WordSplitMarkingBizService.class);

    @Autowired
    private IReleaseTaskBaseService releaseTaskBaseService;
    @Autowired
    private IReleaseBaseService releaseBaseService;
    @Autowired
    private IReleaseAgentBizService releaseAgentBizService;
    @Autowired
    private IAnswerBaseService answerBaseService;
    @Autowired
    private IEnclosureMarkingBaseService enclosureMarkingBaseService;
    @Autowired
    private IAnswerBizService answerBizService;
    @Autowired
    private IMatchingeResultBaseService matchingeResultBaseService;

    @Autowired
    private CountService countService;
    @Autowired
    private IQuestionRelateBizService questionRelateBizService;
    @Autowired
    private IExerciseBaseService exerciseBaseService;
    @Autowired
    private IWrongBookBaseService wrongBookBaseService;
    /**
     * Used only by addUpdateWrong, to build the wrong-book entry from the work, exercise, answer,
     * matching result and question relation.
     */
    @Autowired
    private WrongBookAddFormsService wrongBookAddFormsService;
    @Autowired
    private IWorkService workBaseService;
    @Autowired
    private IQuestionBizService questionBizService;
    @Autowired
    private ExamStatisticsService examStatisticsService;

    @Autowired
    private UserCacheService userCacheService;
    /**
     * finishCorrectQuestion marks answers through this service, not through this class's own
     * correctQuestion, so that path skips the annotation and task-state steps coded below.
     */
    @Autowired
    private IAnswerMarkBizService answerMarkBizService;
    @Autowired
    private IClassBaseService classBaseService;


    /**
     * The exercise behind the work gives the question-relation map. The entry for the question
     * supplies the question type for the detail lookup, and also the scores copied on at the end.
     * The question must be in that map, otherwise questionRelateDto is null and getQuestionType
     * throws a NullPointerException.
     */
    public QuestionCommonAnswerDetailBizDto studentQuestionAnswerDetail(MatchingExercisesBizListForm form){
        //查询当前题目关联任务下的题目id详情
        ExerciseDto exerciseDto = exerciseBaseService.findByWorkId(form.getWorkId());
        //得到 关联题目类实体对象
        Map<Long, QuestionRelateDto> questionsMap = questionRelateBizService.getQuestionRelateMap(exerciseDto.getId());
        QuestionRelateDto questionRelateDto  = questionsMap.get(form.getQuestionId());

        QuestionCommonDetailDto questionAndParentDetail = questionBizService.getQuestionAndParentDetail(form.getQuestionId(), questionRelateDto.getQuestionType());
        QuestionCommonAnswerDetailBizDto questionAnswerDetailBizDto = BeanTransferUtil.toObject(questionAndParentDetail,QuestionCommonAnswerDetailBizDto.class);
        // Creator, question and release together narrow the query, so only this student's answers
        // to this question in this release are attached.
        AnswerParam answerParam = new AnswerParam();
        answerParam.setCreaterId(form.getUserId());
        answerParam.setQuestionId(form.getQuestionId());
        answerParam.setReleaseId(form.getReleaseId());
        List<AnswerDetailBizDto> answerDtos = answerBizService.getAnswerDtos(answerParam);
        questionAnswerDetailBizDto.setAnswerList(answerDtos);
        setScore(questionRelateDto,questionAnswerDetailBizDto);
        return  questionAnswerDetailBizDto;
    }



    /**
     * Both scores come from the question's relation entry in the exercise, not from the question
     * detail, so the values shown are the ones set for this exercise.
     */
    private  void setScore( QuestionRelateDto questionRelateDto, QuestionCommonDetailDto questionAnswerDetailBizDto ){
        questionAnswerDetailBizDto.setScore(questionRelateDto.getScore());
        questionAnswerDetailBizDto.setLxScore(questionRelateDto.getLxScore());
    }

    /**
     * Closes marking for a release. Every answer of the work and release still at the DEFAULT
     * correct state is marked WRONG with gain score 0. After that the exercise's reviewStatus is
     * set to 1 and exam statistics are recomputed for the release's receiver.
     */
    public void finishCorrectQuestion(MatchingExercisesBizListForm form) {

        Map<String, Object> answerMap = new HashMap<>();
        answerMap.put("work_id", form.getWorkId());
        answerMap.put("release_id", form.getReleaseId());
        // Only answers still at DEFAULT are picked, so answers a teacher has already marked keep
        // their marks and scores.
        answerMap.put("is_correct", AnswerCorrectEnum.DEFAULT.intKey());
        List<AnswerDto> listAnswerDto = answerBaseService.list(answerMap);

        for (AnswerDto answerDto : listAnswerDto) {
            CorrectQuestionBizParam cform=new CorrectQuestionBizParam();
            cform.setAnswerId(answerDto.getId());
            cform.setReleaseId(answerDto.getReleaseId());
            cform.setQuestionId(answerDto.getQuestionId());
            cform.setCorrect(AnswerCorrectEnum.WRONG.intKey());
            cform.setGainScore(0.0);
            answerMarkBizService.correctQuestion(cform);

        }

        ExerciseDto exerciseDto = exerciseBaseService.findByWorkId(form.getWorkId());
        ExerciseUpdateForm exerciseUpdateForm = BeanTransferUtil.toObject(exerciseDto, ExerciseUpdateForm.class);
        // The exercise is copied into the update form first, so its other fields are passed to
        // updateOne as they were read.
        exerciseUpdateForm.setReviewStatus(1);
        exerciseBaseService.updateOne(exerciseUpdateForm);


        ReleaseDto releaseDto = releaseBaseService.get(form.getReleaseId());
        // Statistics run after the loop, so the zero-score answers written above are included.
        examStatisticsService.doStatisticsOnce(form.getWorkId(), releaseDto.getReceiverId());

    }


    /**
     * Records a teacher's mark on one answer and then cascades: annotations with a path replace
     * earlier ones sharing their fromId, the task may move to REVIEW, the matching result is
     * recomputed and the wrong book is synced. The returned count comes only from the first
     * answerBaseService.updateOne call.
     */
    @Override
    public int correctQuestion(CorrectQuestionBizParam form) {
        log.info("correctQuestion" + JsonUtil.toJson(form));
        AnswerUpdateForm answerUpdateForm = BeanTransferUtil.toObject(form, AnswerUpdateForm.class);
        answerUpdateForm.setId(form.getAnswerId());
        // questionId and releaseId on the update form are set to 0 after the copy, so updateOne
        // does not receive the values from form for them. form.getReleaseId() is still used for
        // the task lookups later on.
        answerUpdateForm.setQuestionId(0l);
        answerUpdateForm.setReleaseId(0l);
        int i = answerBaseService.updateOne(answerUpdateForm);

        //更新错题题目
        if (answerUpdateForm.getCorrect() == AnswerCorrectEnum.WRONG.intKey() ||
                answerUpdateForm.getCorrect() == AnswerCorrectEnum.HALF_RIGHT.intKey()) {
            // This second write happens only for WRONG and HALF_RIGHT marks; any other correct
            // value gets only the updateOne above.
            answerBaseService.updateById(answerUpdateForm);

        }

        List<EnclosureMarkingAddParam> enclosureMarkings = form.getEnclosureMarkings();
        if (!Util.isEmpty(enclosureMarkings)) {
            enclosureMarkings.forEach(p -> {
                // Annotations with an empty path are skipped entirely; they neither clear earlier
                // annotations nor add a new one.
                if (!Util.isEmpty(p.getPath())) {
                    // Earlier annotations with the same fromId are deleted before each add, so if
                    // the list holds several for one fromId, only the last one remains after the
                    // loop.
                    this.deleteEnclosureMaking(p);

                    //添加批注
                    enclosureMarkingBaseService.addOne(p);
                }
            });
        }

        // The answer is read back after the update, so updateTaskState and addUpdateWrong see the
        // stored correct and gainScore values along with the answer's creator and work ids.
        AnswerDto answerDto = answerBaseService.get(form.getAnswerId());
        updateTaskState(form, answerDto);

        return i;
    }

    //保存完提交，需要更新任务状态 和匹配结果
    private void updateTaskState(CorrectQuestionBizParam form, AnswerDto answerDto) {
        // Loads all of this student's answers in the release. These decide whether the task may
        // move to REVIEW and also feed the totals in updateMatchingResult.
        Map<String, Object> answerMap = new HashMap<>();
        answerMap.put("creater_id",answerDto.getCreaterId());
        answerMap.put("release_id",form.getReleaseId());
        List<AnswerDetailBizDto> answerDtos = answerBizService.getAnswerDtos(answerMap);
        ReleaseTaskDto taskDto = releaseTaskBaseService.getDto(form.getReleaseId(),answerDto.getCreaterId());
        // The transition needs the task not yet in REVIEW and no other subjective answer still at
        // correct 0. Only on that transition are the subjective answers sent to the third party.
        if(taskDto.getState()!= MatchingExercisesStateEnum.REVIEW.intKey()&&this.getMarkingStatus(answerDtos,answerDto.getId()) ){
            ReleaseDto releaseDto = releaseBaseService.get(form.getReleaseId());

            //提交学生主观题答案到第三方
            answerBizService.subStudentSubjectAnswerToThirdparty(releaseDto, answerDto.getCreaterId());

            //批注完成，更新任务状态为已批阅
            releaseTaskBaseService.updateState(form.getReleaseId(), answerDto.getCreaterId(), MatchingExercisesStateEnum.REVIEW.intKey());
            // Because the state check above blocks repeats, the release's REVIEW counter rises at
            // most once for each student task that reaches REVIEW here.
            countService.incr(form.getReleaseId(), CountTypeEnum.REVIEW.key());

        }
        // The matching result is recomputed on every mark, whether or not the task state changed.
        updateMatchingResult(answerDto,answerDtos);
    }

    /**
     * Returns an array of the given length with every slot set to value; a length of 0 gives an empty
     * array.
     */
    private Double[] inserDouble(int length, double value) {
        Double[] integers = new Double[length];
        for (int i = 0; i < length; i++) {
            integers[i] = value;
        }
        return integers;
    }

    /**
     * Rebuilds the student's totals from all their answers in the release: correctNumber counts
     * answers whose correct is 1, and gainScore sums every gainScore. Accuracy is correctNumber
     * divided by the answer count, times 100, rounded and stored as a string. Example: 3 correct
     * of 4 answers gives 75.0, stored as "75"; 2 of 3 gives 66.67, stored as "67".
     */
    private void updateMatchingResult(AnswerDto answerDto,List<AnswerDetailBizDto> answerDtos){
        Map<String, Object> resultMap = new HashMap<>();
        resultMap.put("creater_id", answerDto.getCreaterId());
        resultMap.put("release_id", answerDto.getReleaseId());
        resultMap.put("work_id", answerDto.getWorkId());
        List<MatchingeResultDto> list = matchingeResultBaseService.list(resultMap);
        // Only the first matching result for this creator, release and work is updated. The list
        // must not be empty, or get(0) throws IndexOutOfBoundsException.
        MatchingeResultDto matchingeResultDto = list.get(0);
        long count = answerDtos.stream().filter(p -> p.getCorrect() == 1).count();
        int correctNumber = Integer.parseInt(String.valueOf(count));
        DoubleSummaryStatistics collect = answerDtos.stream().collect(Collectors.summarizingDouble(p -> p.getGainScore()));
        double gainScore = collect.getSum();
        int allCount = Integer.parseInt(String.valueOf(collect.getCount()));

        // With no answers both operands are 0.0, the division yields NaN, and Math.round(NaN)
        // returns 0, so accuracy is stored as "0".
        double accuracy = Double.parseDouble(String.valueOf(correctNumber)) / Double.parseDouble(String.valueOf(allCount)) * 100;
        MatchingeResultUpdateForm matchingeResultUpdateForm = BeanTransferUtil.toObject(matchingeResultDto, MatchingeResultUpdateForm.class);
        matchingeResultUpdateForm.setGainScore(gainScore);
        matchingeResultUpdateForm.setCorrectNumber(correctNumber);
        matchingeResultUpdateForm.setAccuracy(String.valueOf(Math.round(accuracy)));
        matchingeResultBaseService.updateOne(matchingeResultUpdateForm);
        // addUpdateWrong receives the result as it was read before this update, not the recomputed
        // totals.
        this.addUpdateWrong(answerDto, matchingeResultDto);
    }


    /**
     * Returns false as soon as any subjective answer other than currentAnswerId still has correct
     * 0. Answers with a null baseType are dropped first. An empty or purely objective list returns
     * true, and excluding the current answer means its own value never blocks the result.
     */
    private boolean getMarkingStatus(List<AnswerDetailBizDto> answerDtos,long currentAnswerId){
        boolean b = true;
        //过滤出所有的主观题答案信息
        answerDtos = answerDtos.parallelStream().filter(p -> p.getBaseType() != null).filter(p -> p.getBaseType().equals(QuestionBaseTypeEnum.SUBJECTIVE.key())).collect(Collectors.toList());

        for(AnswerDetailBizDto answerDto :answerDtos){
            if(answerDto.getCorrect()==0&&answerDto.getId()!=currentAnswerId){
                b=false;
            }
        }
        return b;
    }


    /**
     * 错题添加和更新（答对则删除错题，否则添加或更新错题）
     */
    private void addUpdateWrong(AnswerDto answerDto, MatchingeResultDto matchingeResultDto) {
        // A RIFGHT mark deletes the wrong-book entry for this release, creator and question and
        // returns at once. Any other mark adds or updates that entry below.
        if (answerDto.getCorrect() == AnswerCorrectEnum.RIFGHT.intKey()) {
            WrongBookDeleteForm wrongBookDeleteForm = new WrongBookDeleteForm();
            wrongBookDeleteForm.setReleaseId(answerDto.getReleaseId());
            wrongBookDeleteForm.setCreaterId(answerDto.getCreaterId());
            wrongBookDeleteForm.setQuestionId(answerDto.getQuestionId());
            wrongBookBaseService.deleteOne(wrongBookDeleteForm);
            return;
        }
        //获取作业表 配置表
        ExerciseDto exerciseDto = exerciseBaseService.findByWorkId(answerDto.getWorkId());
        Map<Long, QuestionRelateDto> questionsMap = questionRelateBizService.getQuestionRelateMap(exerciseDto.getId());
        QuestionRelateDto questionRelateDto = questionsMap.get(answerDto.getQuestionId());
        // The relation's orderNumber is set on the answer before it is copied into the add form,
        // so the wrong-book entry carries it. The question must be in the map, or
        // questionRelateDto is null here.
        answerDto.setOrderNumber(questionRelateDto.getOrderNumber());
        AnswerAddForm answerAddForm = BeanTransferUtil.toObject(answerDto, AnswerAddForm.class);
        MatchingeResultAddForm matchingeResultAddForm = BeanTransferUtil.toObject(matchingeResultDto, MatchingeResultAddForm.class);
        MatchingExercisesBizCommitForm form = new MatchingExercisesBizCommitForm();
        form.setWorkId(answerDto.getWorkId());
        form.setReleaseId(answerDto.getReleaseId());
        //获取作业信息
        WorkDto workDto =workBaseService.get(answerDto.getWorkId());
        WrongBookAddForm wrongBookAddForms = wrongBookAddFormsService.getWrongBookForms(form,  workDto, exerciseDto, answerAddForm, matchingeResultAddForm,questionsMap.get(answerAddForm.getQuestionId()));
        // scopeRate is set after the form is built, from the question's configured score in the
        // exercise and the answer's stored gain score.
        wrongBookAddForms.setScopeRate(String.valueOf(ScoreUtil.getLosingScoreRate(questionRelateDto.getScore(), answerDto.getGainScore())));
        // Grades and schoolId are taken from the class only when the built form has a classId;
        // otherwise they stay as getWrongBookForms left them.
        if(!Util.isEmpty(wrongBookAddForms.getClassId())){
            ClassDto classDto = classBaseService.get(wrongBookAddForms.getClassId());
            wrongBookAddForms.setGrades(classDto.getGrades());
            wrongBookAddForms.setSchoolId(classDto.getOrganizationId());

        }
        //添加或更新错题
        wrongBookBaseService.addUpdateOne(wrongBookAddForms);

    }


    //删除批注
    private void deleteEnclosureMaking(EnclosureMarkingAddParam addParam) {
        // Every annotation with the param's fromId is found through a from_id query, and delete is
        // called only when at least one id was found.
        Map<String, Object> map = new HashMap<>();
        map.put("from_id", addParam.getFromId());
        List<EnclosureMarkingDto> enclosureMarkingDtos = enclosureMarkingBaseService.listByKeys(map);
        List<Long> collect = enclosureMarkingDtos.stream().map(dto -> dto.getId()).collect(Collectors.toList());
        if (!Util.isEmpty(collect)) {

            enclosureMarkingBaseService.delete(collect);
        }
    }

    /**
     * Returns the answers to one question in a release that belong to students whose task state is
     * above 2, each with the student's name and avatar. When no task qualifies or no answer
     * exists, the result is null rather than an empty list.
     */
    public List<AnswerDetailBizDto> questionMarkingCompleteList(MatchingExercisesBizListForm form) {
        ReleaseDto releaseDto = releaseBaseService.get(form.getReleaseId());
        // All tasks of the release are loaded with the same query arguments that
        // answerCompleteList uses.
        List<ReleaseTaskDto> releaseTaskDtos = releaseTaskBaseService.list(new ReleaseTaskList(releaseDto.getId(), releaseDto.getObjectType(), 0l, 0l, 0, "update_time"));
        List<AnswerDto> answerDtos = getQuestionAnswerList(form, releaseDto);

        List<AnswerDetailBizDto> questionMarkingCompleteList= filterAnswerDetailBizDtos(releaseTaskDtos, answerDtos);
        return questionMarkingCompleteList;

    }

    private List<AnswerDetailBizDto> filterAnswerDetailBizDtos(List<ReleaseTaskDto> releaseTaskDtos, List<AnswerDto> answerDtos) {
        //获取完成检查的任务状态关联的用户id ,(任务状态>2 的数据)
        Map<Long, Long> userIdMap = releaseTaskDtos.stream().filter(p -> p.getState() > 2).collect(Collectors.toMap(p -> p.getUserId(), p -> p.getUserId()));
        List<AnswerDetailBizDto> questionMarkingCompleteList = BeanTransferUtil.toList(answerDtos, AnswerDetailBizDto.class);
        // If either collection is empty, the method returns null instead of a list, so callers
        // must check for null.
        if (!Util.isEmpty(userIdMap) && !Util.isEmpty(questionMarkingCompleteList)) {
            Iterator<AnswerDetailBizDto> iter = questionMarkingCompleteList.iterator();

            while (iter.hasNext()) {
                AnswerDetailBizDto answerDetailBizDto=iter.next();
                //答案所属用户不在已完成任务的用户中则移除
                if (Util.isEmpty(userIdMap.get(answerDetailBizDto.getCreaterId()))) {
                    iter.remove();

                } else {
                    // Name and avatar are set only when the cache returns a user; otherwise the
                    // answer stays in the list without them.
                    UserDetailDto userDetailDto = userCacheService.getUserDetailDto(answerDetailBizDto.getCreaterId());
                    if (!Util.isEmpty(userDetailDto)) {
                        answerDetailBizDto.setStudentName(userDetailDto.getFullName());
                        answerDetailBizDto.setStudentAvatar(userDetailDto.getAvatar());
                    }

                }


            }
            return questionMarkingCompleteList;
        } else {
            return null;
        }
    }

    /**
     * Only release id and question id filter the query, so every student's answers come back.
     * Filtering by task state happens later, in filterAnswerDetailBizDtos.
     */
    private List<AnswerDto> getQuestionAnswerList(MatchingExercisesBizListForm form, ReleaseDto releaseDto) {
        Map<String, Object> answerMap = new HashMap<>();
        answerMap.put("release_id", form.getReleaseId());
        answerMap.put("question_id", form.getQuestionId());
        return answerBaseService.list(answerMap);

    }

    /**
     * Builds the teacher's list of students whose task state is above 2. releaseAgentBizService
     * narrows it to the students of the current user. Each row carries name, avatar, update and
     * use times, state, task id, and the count of subjective answers already marked.
     */
    public List<ReleaseTaskDtoList> answerCompleteList(MatchingExercisesBizListForm form) {
        ReleaseDto releaseDto = releaseBaseService.get(form.getReleaseId());
        //按学生分组的答案列表
        Map<Long, List<AnswerDto>> answerByCreaterIdDtos = answerBaseService.getAnswerByCreaterIdDtos(releaseDto.getObjectId(), releaseDto.getId());

        List<ReleaseTaskDto> list = releaseTaskBaseService.list(new ReleaseTaskList(releaseDto.getId(), releaseDto.getObjectType(), 0l, 0l, 0, "update_time"));
        //过滤出状态大于2到完成状态的标记  状态>2 代表可以提交了
        List<ReleaseTaskDto> completeList = list.stream().filter(p -> p.getState() > 2).collect(Collectors.toList());
        //过滤老师端只能看见自己负责学生的数据
        completeList = releaseAgentBizService.filterReleaseAgentStudent(completeList, form.getCurrentUserId());

        List<ReleaseTaskDtoList> releaseTaskDtoList = new ArrayList<>();
        for (ReleaseTaskDto releaseTaskDto : completeList) {
            ReleaseTaskDtoList releaseTaskDtoObject = new ReleaseTaskDtoList();
            UserDetailDto userDetailDto = userCacheService.getUserDetailDto(releaseTaskDto.getUserId());
            if (!Util.isEmpty(userDetailDto)) {
                releaseTaskDtoObject.setStudentName(userDetailDto.getFullName());
                releaseTaskDtoObject.setStudentAvatar(userDetailDto.getAvatar());

            }
            releaseTaskDtoObject.setUpdateTime(releaseTaskDto.getUpdateTime());
            releaseTaskDtoObject.setUseTime(releaseTaskDto.getUseTime());
            releaseTaskDtoObject.setUserId(releaseTaskDto.getUserId());
            releaseTaskDtoObject.setState(releaseTaskDto.getState());
            releaseTaskDtoObject.setTaskId(releaseTaskDto.getId());
            if (!Util.isEmpty(answerByCreaterIdDtos)) {
                //获取该学生的所有答案
                List<AnswerDto> answerDtoList = answerByCreaterIdDtos.get(releaseTaskDto.getUserId());
                if (!Util.isEmpty(answerDtoList)) {
                    // Counts subjective answers whose correct is above 0. A student with no
                    // answers never reaches this call, so the row keeps the DTO's default
                    // subjectiveMarkingNum.
                    long count = answerDtoList.parallelStream().filter(p -> p.getCorrect() > 0).
                            filter(p -> p.getBaseType() != null).filter(p -> p.getBaseType().equals(QuestionBaseTypeEnum.SUBJECTIVE.key())).count();
                    releaseTaskDtoObject.setSubjectiveMarkingNum(count);
                }
            }


            releaseTaskDtoList.add(releaseTaskDtoObject);

        }

        // Rows are sorted by updateTime in ascending order, so the earliest-updated tasks come
        // first.
        releaseTaskDtoList = releaseTaskDtoList.parallelStream().sorted(Comparator.comparing(ReleaseTaskDtoList::getUpdateTime)).collect(Collectors.toList());
        return releaseTaskDtoList;
    }

    /**
     * 获取指定条件下的答案实体对象
     */
    private List<AnswerDto> getAnswerDtos(long workId, long createrId, long releaseId) {

        Map<String, Object> answerMap = WorkCommonUtil.getAnswerFormMap(workId, createrId, releaseId);

        return answerBaseService.list(answerMap);
    }

    /**
     * Replaces the annotations for one fromId: all existing ones are deleted, then the new one is
     * added and its stored DTO returned. Unlike the loop in correctQuestion, no path check is
     * made, so an annotation without a path still clears the earlier ones.
     */
    public EnclosureMarkingDto addEnclosureMarking(EnclosureMarkingAddParam form) {
        //先删除原先的批注
        deleteEnclosureMaking(form);
        EnclosureMarkingDto enclosureMarkingDto = enclosureMarkingBaseService.addOne(form);
        return enclosureMarkingDto;
    }
}
