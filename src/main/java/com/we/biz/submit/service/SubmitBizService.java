/*
 * Handles a student's homework submission and the statistics that follow it. addStudentWork takes
 * a Redis lock per task and checks the submitter and task state. For summer work it turns OCR
 * photo results into question relations and answers. It then builds answer forms, saves the
 * answers, per-question attachments and whole-page images, updates the task state, and may publish
 * a submit message that carries the saved answers. resultAnswer takes a StudentAnswerDto of that
 * same shape and writes or updates the practice result (scores, correct counts, accuracy). It then
 * rebuilds or adjusts the student's wrong-book entries. Question relations and exercise info are
 * cached in Redis per work id and shared by both paths.
 */
package com.we.biz.submit.service;

import com.we.base.classes.dto.ClassDto;
import com.we.base.classes.service.IClassBaseService;
import com.we.base.common.enums.ModuleTypeEnum;
import com.we.base.common.enums.ObjectTypeEnum;
import com.we.base.common.enums.TopicTypeEnum;
import com.we.base.common.enums.question.LabelTypeEnum;
import com.we.base.common.enums.question.QuestionBaseTypeEnum;
import com.we.base.enclosure.dto.EnclosureDto;
import com.we.base.enclosure.dto.ThirdJsonDto;
import com.we.base.enclosure.enums.FileTypeEnum;
import com.we.base.enclosure.enums.FromTypeEnum;
import com.we.base.enclosure.param.EnclosureAdd;
import com.we.base.enclosure.service.IEnclosureBaseService;
import com.we.base.enclosure.service.IThirdJsonBaseService;
import com.we.base.message.dto.MessageDto;
import com.we.base.message.service.IMessageSender;
import com.we.base.release.dto.ReleaseDto;
import com.we.base.release.dto.ReleaseTaskDto;
import com.we.base.release.service.IReleaseBaseService;
import com.we.base.release.service.IReleaseTaskBaseService;
import com.we.base.utils.rate.RateUtil;
import com.we.biz.release.form.ReleaseTaskUpdateByIdForm;
import com.we.biz.release.service.IReleaseBizService;
import com.we.biz.submit.dto.AddAnswerBuild;
import com.we.biz.submit.form.AnswerEnclosureCommitForm;
import com.we.biz.submit.form.ExtendedProperties;
import com.we.biz.submit.form.QuestionBizCommitForm;
import com.we.biz.submit.form.StudentAnswerDto;
import com.we.biz.submit.form.StudentBizCommitForm;
import com.we.core.common.util.CollectionUtil;
import com.we.core.common.util.DateTimeUtil;
import com.we.core.common.util.DateUtil;
import com.we.core.common.util.ExceptionUtil;
import com.we.core.common.util.JsonUtil;
import com.we.core.common.util.Util;
import com.we.core.db.idgen.IIdGen;
import com.we.core.db.util.BeanTransferUtil;
import com.we.core.redis.IRedisDao;
import com.we.core.redis.RedisLock;
import com.we.core.redis.util.RedisDaoUtil;
import com.we.thirdparty.youdao.dto.question.ORCQuestion;
import com.we.thirdparty.youdao.dto.question.SubjectQuestionResult;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.weltato.assignmentsheet.enums.CountTypeEnum;
import net.weltato.business.matching.dto.AnswerDto;
import net.weltato.business.matching.dto.ExerciseDto;
import net.weltato.business.matching.dto.MatchingeResultDto;
import net.weltato.business.matching.dto.QuestionRelateDto;
import net.weltato.business.matching.dto.WorkExerciseDto;
import net.weltato.business.matching.enums.AnswerCorrectEnum;
import net.weltato.business.matching.enums.MatchingExercisesStateEnum;
import net.weltato.business.matching.param.AnswerAddForm;
import net.weltato.business.matching.param.AnswerCorrectMoreAddParam;
import net.weltato.business.matching.param.MatchingeResultAddForm;
import net.weltato.business.matching.param.MatchingeResultUpdateForm;
import net.weltato.business.matching.param.QuestionRelateAddForm;
import net.weltato.business.matching.param.base.ExerciseArbitrarilyParam;
import net.weltato.business.matching.service.IAnswerBaseService;
import net.weltato.business.matching.service.IAnswerCorrectMoreBaseService;
import net.weltato.business.matching.service.IExerciseBaseService;
import net.weltato.business.matching.service.IMatchingeResultBaseService;
import net.weltato.business.matching.service.IQuestionRelateBaseService;
import net.weltato.common.question.dto.CqQuestionDto;
import net.weltato.common.question.dto.LabelDto;
import net.weltato.common.question.service.ICqiKnowledgeContrastBaseService;
import net.weltato.integration.entity.QuestionContrastEntity;
import net.weltato.integration.enums.ThirdpartTypeEnum;
import net.weltato.integration.service.ICqiKnowledgeRelateBaseService;
import net.weltato.integration.service.IQuestionContrastBaseService;
import net.weltato.integration.service.YoudaoBizQuestionService;
import net.weltato.work.dto.QuestionCommonDetailDto;
import net.weltato.work.service.IEnclosureBizService;
import net.weltato.work.service.IQuestionBizService;
import net.weltato.wrong.dto.WrongBookDto;
import net.weltato.wrong.param.WrongBookAddForm;
import net.weltato.wrong.param.WrongBookDeleteForm;
import net.weltato.wrong.service.IWrongBookBaseService;
import net.weltato.wrong.service.IWrongKnowledgeAsyncService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 学生作业答案提交、练习结果统计及错题处理
 */
@Service
public class SubmitBizService implements ISubmitBizService {

    private static final Logger log = LoggerFactory.getLogger(SubmitBizService.class);

    @Autowired
    private IQuestionContrastBaseService questionContrastBaseService;

    @Autowired
    private IReleaseTaskBaseService releaseTaskBaseService;

    @Autowired
    private IExerciseBaseService exerciseBaseService;
    @Autowired
    private IReleaseBaseService releaseBaseService;
    @Autowired
    private IReleaseBizService releaseBizService;

    @Autowired
    private IQuestionRelateBaseService questionRelateBaseService;

    @Autowired
    private IAnswerBaseService answerBaseService;

    @Autowired
    private IEnclosureBaseService enclosureBaseService;
    @Autowired
    private IQuestionBizService questionBizService;
    @Autowired
    private IMatchingeResultBaseService matchingeResultBaseService;
    @Autowired
    private IWrongBookBaseService wrongBookBaseService;
    @Autowired
    private IWrongKnowledgeAsyncService wrongKnowledgeAsyncService;
    @Autowired
    private IAnswerCorrectMoreBaseService answerCorrectMoreBaseService;
    /**
     * Used both as a read-through cache for work data and for the per-release submit and review
     * counters.
     */
    @Autowired
    private IRedisDao redisDao;
    /**
     * Serializes concurrent submissions of the same task in addStudentWork.
     */
    @Autowired
    private RedisLock redisLock;
    /**
     * Supplies the message id for each submit message sent by sendMessageBatch.
     */
    @Autowired
    private IIdGen idGen;
    @Autowired
    private IMessageSender messageSender;
    @Autowired
    private IClassBaseService classBaseService;
    @Autowired
    private IThirdJsonBaseService thirdJsonBaseService;
    @Autowired
    private YoudaoBizQuestionService youdaoBizQuestionService;
    @Autowired
    private IEnclosureBizService enclosureBizService;
    @Autowired
    private ICqiKnowledgeRelateBaseService cqiKnowledgeRelateBaseService;
    @Autowired
    private ICqiKnowledgeContrastBaseService cqiKnowledgeContrastBaseService;

    /**
     * Returns 1 when the locked section finishes. Returns 0 for a missing task id, an unknown
     * task, a checked exception, or a lost lock race on an unlearned submission. Runtime
     * exceptions, including the validation errors from checkState, are rethrown after the lock is
     * released.
     */
    @Override
    public int addStudentWork(StudentBizCommitForm form) {

        // A null form is logged with an empty suffix and rejected before any lock is taken.
        if (Util.isEmpty(form) || Util.isEmpty(form.getTaskId())) {
            log.error("addStudentWork-task-null-" + (form == null ? "" : form.getClientVersion() + "-" + form.getTaskId()));
            return 0;
        }

        // The lock key holds only the task id, so two submissions of the same task never run this
        // block at once, while different tasks proceed in parallel.
        String key = "add-student-work-" + form.getTaskId();
        // A fresh random owner id per call; the same value is passed to releaseLock so this call
        // releases the lock it took.
        String clientId = getClientId();

        // 600L is the expiry handed to tryLock, so a lock left by a crashed call still lapses on
        // its own.
        boolean isSuccess = redisLock.tryLock(key, clientId, 600L);

        log.info("tryLock key = [{}], clientId = [{}]", key, clientId);
        if (isSuccess) {
            StudentAnswerDto saDto = new StudentAnswerDto();
            log.info("tryLock success, key = [{}], clientId = [{}]", key, clientId);
            try {
                ReleaseTaskDto releaseTaskDto = releaseTaskBaseService.get(form.getTaskId());
                if (Util.isEmpty(releaseTaskDto)) {
                    log.error("addStudentWork-task-null-" + form.getClientVersion() + "-" + form.getTaskId()
                            + JsonUtil.toJson(form));
                    // Returning inside the try still runs the finally block below.
                    redisLock.releaseLock(key, clientId);
                    return 0;
                }
                log.info("addStudentWork-" + form.getClientVersion() + "-" + releaseTaskDto.getReleaseId() + "-"
                        + releaseTaskDto.getUserId() + "-" + form.getTaskId() + JsonUtil.toJson(form));

                // 校验提交人及任务状态
                checkState(releaseTaskDto, form);

                // 获取作业信息
                ExerciseDto exerciseDto = getWorkExerciseDto(form.getWorkId());

                // 暑假作业OCR拍照结果转为题目关系和作答数据
                checkQuestionRelate4SummerWork(releaseTaskDto, exerciseDto, form);

                // 构建任务状态更新表单
                ReleaseTaskUpdateByIdForm releaseTaskUpdateForm = getReleaseTaskUpdateByIdForm(form);


                // Without per-question answers, only the task state, use time and submit time are
                // written.
                if (!Util.isEmpty(form.getQuestionBizCommitFormList())) {

                    //获取小题信息
                    List<QuestionRelateDto> questionRelateList = getQuestionRelateDtos(form.getWorkId(),
                            releaseTaskDto.getObjectType() == ObjectTypeEnum.SUMMER_WORK.intKey());
                    // Collectors.toMap throws IllegalStateException if two relations share a
                    // question id.
                    Map<Long, QuestionRelateDto> map = questionRelateList.stream()
                            .collect(Collectors.toMap(p -> p.getQuestionId(), p -> p));

                    // Class id is not set by the builder, so it is copied from the form onto every
                    // answer form here.
                    AddAnswerBuild addAnswer = getAddAnswer(form, exerciseDto, map, questionRelateList);
                    addAnswer.getAnswerAddFormList().parallelStream().forEach(e -> {
                        e.setClassId(form.getClassId());
                    });


                    // Null when no usable answer form remains; then nothing is saved and no
                    // message is sent.
                    List<AnswerDto> answerDtos = addAnswer(addAnswer.getAnswerAddFormList(), form.getQuestionBizCommitFormList(),
                            form.getStudentAnswerPageList(), releaseTaskDto, releaseTaskUpdateForm);
                    saDto.setAnswerDtos(answerDtos);

                    if (!Util.isEmpty(answerDtos)) {
                        // 如果学习了
                        if (form.getState() >= MatchingExercisesStateEnum.LEARNED.intKey() && form.isSendMessageMark()) {
                            saDto.setUseTime(form.getUseTime());
                            sendMessageBatch(saDto);
                        }
                    }
                }else{
                    releaseBizService.updateReleaseTaskState(releaseTaskUpdateForm);
                }
            } catch (Exception e) {
                log.error("addStudentWork" + e.getMessage(), e);
                if (e instanceof RuntimeException) {
                    throw (RuntimeException) e;
                }
                return 0;
            } finally {
                redisLock.releaseLock(key, clientId);
                log.info("releaseLock success, key = [{}], clientId = [{}]", key, clientId);
            }
            return 1;
        }

        // Another call holds the lock for this task: a submission beyond UNLEARNED is treated as a
        // duplicate and raises a business error, while a lower state just returns 0.
        log.error("tryLock fail, key = [{}]", key);
        if (form.getState() > MatchingExercisesStateEnum.UNLEARNED.intKey()) {
            throw ExceptionUtil.bEx("当前作业已提交，请不要重复提交！");
        }

        return 0;
    }

    /**
     * 暑假作业ocr拍照
     */
    private void checkQuestionRelate4SummerWork(ReleaseTaskDto releaseTaskDto, ExerciseDto exerciseDto, StudentBizCommitForm form) {
        //如果是暑假作业
        if(exerciseDto.getWorkType()==ObjectTypeEnum.SUMMER_WORK.intKey() &&!Util.isEmpty(form.getQuestionCommitResult())){
            // Runs only for summer work that carries OCR results. It gathers every recognized
            // question with a similar id across all pages and also reads the work's existing
            // relation ids, bypassing the cache.
            List<ORCQuestion> questionAll = new ArrayList<>();
            List<String> thirdPartyIds = new ArrayList<>();
            // 获取exercise的所有question id
            Set<Long> questionIds = getQuestionRelateDtos(exerciseDto.getWorkId(), true).stream().map(QuestionRelateDto::getQuestionId)
                    .collect(Collectors.toSet());

            // Pages with no questions are skipped, and questions without a similar id are dropped
            // because they cannot be mapped.
            form.getQuestionCommitResult().stream().map(p -> p.getQuestions()).forEach(p -> {
                if (Util.isEmpty(p)) {
                    return;
                }
                //获取同一题三方db id
                questionAll.addAll(p.stream().filter(q -> q.getSimilarId() != null).collect(Collectors.toList()));
            });
            if (!Util.isEmpty(questionAll)) {
                // Deduplicated third-party ids. For example, five recognized questions that share
                // three similar ids give three ids to look up.
                thirdPartyIds = questionAll.stream().map(p -> p.getSimilarId()).filter(p -> p != null).distinct().collect(Collectors.toList());
                // 根据三方id获取原题和现题映射关系
                List<QuestionContrastEntity> list = questionContrastBaseService.queryThirdAllQuestionContrastRecord(thirdPartyIds, ThirdpartTypeEnum.YOUDAO_QUESTION.getIntKey());
                // If ids a, b and c are queried but rows come back only for a and c, there are 2
                // keys against 3 ids, so questionSave creates b and adds it to this map in place.
                Map<String, List<QuestionContrastEntity>> thirdQuestionMap = list.stream().collect(Collectors.groupingBy(p -> p.getThirdpartyId()));
                if (thirdQuestionMap.keySet().size() != thirdPartyIds.size()) {
                    // 有缺失存入question（存储的是对应原题）
                    questionSave(releaseTaskDto, questionAll, thirdQuestionMap);
                }

                // 拓展题目关系，校验题目
                List<QuestionRelateAddForm> addForms = new ArrayList<>();
                List<QuestionBizCommitForm> questionBizCommitFormList = new ArrayList<>();
                // Reused holders; thisTimeQuestionIds prevents the same question from being added
                // twice within one submission.
                QuestionRelateAddForm questionRelateAddForm = null;
                QuestionBizCommitForm questionBizCommitForm = null;
                Set<Long> thisTimeQuestionIds = new HashSet<>();
                for (SubjectQuestionResult questionResult : form.getQuestionCommitResult()) {
                    if (Util.isEmpty(questionResult.getQuestions())) {
                        continue;
                    }
                    for (ORCQuestion question : questionResult.getQuestions()) {

                        // Questions that still have no mapping, for example because the save
                        // returned null, are skipped.
                        List<QuestionContrastEntity> contrastEntities = thirdQuestionMap.get(question.getSimilarId());
                        if (Util.isEmpty(contrastEntities)) {
                            continue;
                        }
                        //根据映射关系获取题目详情
                        QuestionCommonDetailDto questionCommonDetailDto = questionBizService.getQuestionCommonDetailDto(contrastEntities.get(0).getQuestionId(), ThirdpartTypeEnum.YOUDAO_QUESTION.getIntKey());

                        // 填充题目关系
                        questionRelateAddForm = new QuestionRelateAddForm();
                        questionRelateAddForm.setWorkId(exerciseDto.getWorkId());
                        questionRelateAddForm.setExerciseId(exerciseDto.getId());
                        // OCR-added relations get order 0 and score 0.0;
                        // getQuestionRelateDtosExceptParent keeps them only because summer work
                        // returns the full list unfiltered.
                        questionRelateAddForm.setOrderNumber(0);
                        questionRelateAddForm.setOrderQuestionNo(0);
                        questionRelateAddForm.setScore(0.0);
                        questionRelateAddForm.setQuestionType(questionCommonDetailDto.getThirdpartyType());
                        questionRelateAddForm.setQuestionId(questionCommonDetailDto.getId());
                        questionRelateAddForm.setBaseType(questionCommonDetailDto.getBaseType());
                        //如果当前还没有该id
                        if (!questionIds.contains(questionRelateAddForm.getQuestionId()) && !thisTimeQuestionIds.contains(questionRelateAddForm.getQuestionId())) {
                            addForms.add(questionRelateAddForm);
                        }
                        // 填充studentAnswer
                        questionBizCommitForm = new QuestionBizCommitForm();
                        questionBizCommitForm.setTypeCode(questionCommonDetailDto.getTypeCode());
                        questionBizCommitForm.setStudentId(form.getStudentId());
                        // Kept as a numeric string, since result statistics may sum use times with
                        // Integer.parseInt.
                        questionBizCommitForm.setUseTime("0");
                        questionBizCommitForm.setQuestionId(questionRelateAddForm.getQuestionId());
                        // The recognized handwriting becomes the student's answer when there is
                        // any.
                        if (!Util.isEmpty(question.getAnswer()) && !Util.isEmpty(question.getAnswer().getHwcontent())) {
                            questionBizCommitForm.setAnswer(question.getAnswer().getHwcontent());
                        }
                        //获取底图
                        if (!Util.isEmpty(question.getAnswer()) && !Util.isEmpty(question.getRegion())) {
                            List<AnswerEnclosureCommitForm> answerEnclosureCommitForms = new ArrayList<>();
                            AnswerEnclosureCommitForm answerEnclosureCommitForm = new AnswerEnclosureCommitForm();
                            answerEnclosureCommitForm.setQuestionId(questionBizCommitForm.getQuestionId());
                            answerEnclosureCommitForm.setFromType(FromTypeEnum.WORKANSWER.intKey());
                            answerEnclosureCommitForm.setAnswerType(FileTypeEnum.PICTURE.intKey());
                            answerEnclosureCommitForm.setContent(questionResult.getRelativePath());
                            answerEnclosureCommitForm.setRegion(question.getRegion());
                            answerEnclosureCommitForms.add(answerEnclosureCommitForm);
                            questionBizCommitForm.setAnswerEnclosures(answerEnclosureCommitForms);
                        }
                        //设置扩展属性
                        if (!Util.isEmpty(question.getAnswer())) {
                            // Carries the OCR answer's correct value with zero for the other two
                            // properties.
                            questionBizCommitForm.setExtPro(new ExtendedProperties(question.getAnswer().getCorrect(),
                                    0.0, 0L));
                        }
                        //如果数据重复则不存入
                        if (!thisTimeQuestionIds.contains(questionBizCommitForm.getQuestionId())) {
                            questionBizCommitFormList.add(questionBizCommitForm);
                            thisTimeQuestionIds.add(questionRelateAddForm.getQuestionId());
                        }
                    }
                }

                // Relations are saved in one batch before answers are built, so the uncached
                // relation read in addStudentWork sees them.
                if (!Util.isEmpty(addForms)) {
                    questionRelateBaseService.addBatch(addForms);
                }
                // Overwrites any question list the client sent, but only when at least one mapped
                // question was recognized.
                form.setQuestionBizCommitFormList(questionBizCommitFormList);
            }
            //存储拍照附件及识别结果
            form.getQuestionCommitResult().forEach(p -> {
                EnclosureAdd enclosureAdd = new EnclosureAdd();
                String enclosuer = p.getRelativePath();
                // Backslashes become forward slashes so the name and suffix can be cut at "/":
                // "a\b\p1.jpg" becomes "a/b/p1.jpg", with name "p1.jpg" and suffix ".jpg". The
                // path must contain a dot, or substring fails.
                if (enclosuer.contains("\\"))
                    enclosuer = enclosuer.replaceAll("\\\\", "/");

                enclosureAdd = new EnclosureAdd();
                enclosureAdd.setCreaterId(form.getStudentId());
                enclosureAdd.setPath(enclosuer);
                enclosureAdd.setName(enclosuer.substring(enclosuer.lastIndexOf("/") + 1, enclosuer.length()));
                enclosureAdd.setSuffix(enclosuer.substring(enclosuer.lastIndexOf("."), enclosuer.length()));
                enclosureAdd.setFromType(FromTypeEnum.TASK_ANSWER.intKey());
                enclosureAdd.setFromId(releaseTaskDto.getId());
                enclosureAdd.setFileType(FileTypeEnum.PICTURE.intKey());

                // The new attachment's id ties the JSON record below to this image.
                EnclosureDto enclosureDto = enclosureBaseService.add(enclosureAdd);

                ThirdJsonDto thirdJsonDto = new ThirdJsonDto();
                // The whole page result is serialized, including all recognized questions and
                // regions.
                thirdJsonDto.setDescJson(JsonUtil.toJson(p));
                thirdJsonDto.setObjectId(enclosureDto.getId());
                thirdJsonDto.setObjectType(FromTypeEnum.TASK_ANSWER.intKey());
                thirdJsonDto.setThirdpartyType(ThirdpartTypeEnum.YOUDAO_QUESTION.getIntKey());
                thirdJsonDto.setCreaterId(form.getStudentId());
                thirdJsonBaseService.add(thirdJsonDto);
            });
        }
    }

    /**
     * 保存缺少映射关系的三方题目，并补充映射
     */
    private void questionSave(ReleaseTaskDto releaseTaskDto, List<ORCQuestion> questionAll, Map<String, List<QuestionContrastEntity>> thirdQuestionMap) {

        // The key is per release task and is passed to each third-party save call.
        String key = "ocr_question_save_" + releaseTaskDto.getId();

        // Groups the recognized questions by similar id; only ids without an existing mapping are
        // handled.
        Map<String, List<ORCQuestion>> questionMap = questionAll.stream().collect(Collectors.groupingBy(ORCQuestion::getSimilarId));
        questionMap.forEach((k, v) -> {
            if (Util.isEmpty(v)) {
                return;
            }
            //不存在直接插入
            if (!thirdQuestionMap.containsKey(k)) {
                List<QuestionContrastEntity> questionContrastEntities = new ArrayList<>();

                // Group members without a detail are skipped. Each save that returns a question
                // adds a contrast entry, and the shared list is put back into the caller's map
                // under this id.
                v.forEach(p -> {
                    if (Util.isEmpty(p.getDetail())) {
                        return;
                    }

                    CqQuestionDto cqQuestionDto = youdaoBizQuestionService.questionSave(key, v.get(0));
                    if (cqQuestionDto == null) {
                        return;
                    }

                    QuestionContrastEntity questionContrastEntity = new QuestionContrastEntity();
                    questionContrastEntity.setQuestionId(cqQuestionDto.getId());
                    questionContrastEntity.setThirdpartyId(k);
                    questionContrastEntity.setThirdpartyType(ThirdpartTypeEnum.YOUDAO_QUESTION.getIntKey());
                    questionContrastEntities.add(questionContrastEntity);
                    // Writing into the caller's map is what lets the relation loop find the newly
                    // created questions.
                    thirdQuestionMap.put(k, questionContrastEntities);
                });
                // Only ends this map entry; the remaining ids are still processed.
                return;
            }
        });
    }

    /**
     * 获取客户端id
     */
    private String getClientId(){ return UUID.randomUUID().toString(); }

    /**
     * 提交态验证：提交人须为任务所属学生，且任务未提交
     */
    private void checkState(ReleaseTaskDto releaseTaskDto, StudentBizCommitForm form) {
        // A null task skips every check.
        if (!Util.isEmpty(releaseTaskDto)) {
            //校验提交人
            long uid = form.getStudentId() > 0 ? form.getStudentId() : form.getCurrentUserId();
            // Ownership is enforced only when the form is flagged as coming through the interface.
            if (uid != releaseTaskDto.getUserId() && form.isFlagInterface()) {
                log.error(form.getClientVersion() + "-" + releaseTaskDto.getId() + "-" + releaseTaskDto.getReleaseId() + "-" + releaseTaskDto.getUserId() + "-" + form.getCurrentUserId());
                throw ExceptionUtil.pEx("提交出了点小问题，请关闭页面并重新登录吧~");
            }

            //默认未作答状态可提交，不校验，
            if (releaseTaskDto.getState() >= MatchingExercisesStateEnum.LEARNED.intKey()) {
                log.error("addStudentWorkError-" + form.getClientVersion() + "-" + releaseTaskDto.getReleaseId() + "-" + releaseTaskDto.getUserId() + "" + JsonUtil.toJson(form));
                throw ExceptionUtil.pEx("此作业已作答，请尝试其它作业！");
            }
        }
    }


    private ReleaseTaskUpdateByIdForm getReleaseTaskUpdateByIdForm(StudentBizCommitForm form) {
        // Submit time is the moment the form is built, not when it is saved.
        ReleaseTaskUpdateByIdForm releaseTaskUpdateForm = new ReleaseTaskUpdateByIdForm();
        releaseTaskUpdateForm.setId(form.getTaskId());
        releaseTaskUpdateForm.setState(form.getState());
        releaseTaskUpdateForm.setUseTime(form.getUseTime());
        releaseTaskUpdateForm.setSubTime(new Date());

        return releaseTaskUpdateForm;
    }



    /**
     * 构建待添加的答案数据
     */
    public AddAnswerBuild getAddAnswer(StudentBizCommitForm form, ExerciseDto exerciseDto, Map<Long, QuestionRelateDto> map, List<QuestionRelateDto> questionRelateList) {
        // Parent questions are excluded except for summer work. The remaining questions' details,
        // keyed by question id, give AddAnswerBuild the correct answers to check against.
        List<QuestionRelateDto> questionRelateDtos = getQuestionRelateDtosExceptParent(questionRelateList, exerciseDto.getWorkType());
        List<QuestionCommonDetailDto> questionCommonDetailDtos = questionBizService.getQuestionCommonDetailDtos(questionRelateDtos);
        // A duplicate question id among the details would make toMap throw.
        Map<Long, QuestionCommonDetailDto> correntAnswerMap = questionCommonDetailDtos.stream().collect(Collectors.toMap(p -> p.getId(), p -> p));
        return new AddAnswerBuild(form, exerciseDto, map, correntAnswerMap).invoke();
    }

    /**
     * 获取试卷习题列表，带缓存；暑假作业不读缓存
     */
    public List<QuestionRelateDto> getQuestionRelateDtos(long workId, boolean summerWork) {

        // Cached per work id; an empty cached list or a summer-work call always reloads from the
        // database and rewrites the cache.
        String cacheKey = "submitBizService_getQuestionRelateDtos_".concat(String.valueOf(workId));

        List<QuestionRelateDto> list = RedisDaoUtil.getObjectListValue(redisDao, cacheKey, QuestionRelateDto.class);

        if (!Util.isEmpty(list) && !summerWork) {
            return list;
        }

        // Zero creater and release ids add no condition, so only work_id filters the relations.
        list = questionRelateBaseService.list(getAnswerFormMap(workId,0,0));
        // 86400 is the expiry passed for the cache entry, the same value used for exercise info.
        RedisDaoUtil.setKeyValue(redisDao, cacheKey, JsonUtil.toJson(list), 86400);

        return list;
    }

    /**
     * 获取试卷信息，带缓存
     */
    public WorkExerciseDto getWorkExerciseDto(long workId) {

        // Cache key per work id; a miss loads from the base service and caches the result.
        String cacheKey = "submitBizService_getWorkExerciseDto_".concat(String.valueOf(workId));

        WorkExerciseDto workExerciseDto = RedisDaoUtil.getObjectValue(redisDao, cacheKey, WorkExerciseDto.class);

        if (!Util.isEmpty(workExerciseDto)) {
            return workExerciseDto;
        }

        ExerciseArbitrarilyParam param = new ExerciseArbitrarilyParam();
        param.setWorkId(workId);
        param.setCurrentUserId(0);
        // Takes the first match; a work id with no exercise makes get(0) throw
        // IndexOutOfBoundsException.
        workExerciseDto = exerciseBaseService.listAllByArbitrarilyParameters(param).get(0);

        RedisDaoUtil.setKeyValue(redisDao, cacheKey, JsonUtil.toJson(workExerciseDto), 86400);

        return workExerciseDto;
    }

    /**
     * 构建StudentAnswerPage
     */
    private List<EnclosureAdd> getStudentAnswerPageList(List<AnswerEnclosureCommitForm> studentAnswerPageList, long taskId, long userId) {
        // Whole-page images belong to the task, not to an answer, so their from id is the task id;
        // an empty input returns null instead of an empty list.
        List<EnclosureAdd> enclosureAddFormList = new ArrayList<>();
        if (Util.isEmpty(studentAnswerPageList)) {
            return null;
        }
        EnclosureAdd enclosureAdd = null;
        for (AnswerEnclosureCommitForm answerEnclosure : studentAnswerPageList) {
            enclosureAdd = new EnclosureAdd();
            enclosureAdd.setFromId(taskId);
            enclosureAdd.setFileType(answerEnclosure.getAnswerType());
            enclosureAdd.setFromType(FromTypeEnum.TASK_ANSWER.intKey());
            enclosureAdd.setPath(answerEnclosure.getContent());
            enclosureAdd.setPageNumber(answerEnclosure.getPageNumber());
            enclosureAdd.setOrderNumber(answerEnclosure.getOrderNumber());
            enclosureAdd.setCreaterId(userId);
            enclosureAddFormList.add(enclosureAdd);
        }
        return enclosureAddFormList;
    }


    /**
     * 构建附件信息
     */
    private List<EnclosureAdd> getEnclosureAddFormList(List<QuestionBizCommitForm> questionBizCommitFormList, Map<Long, AnswerDto> answerDtoMap, long userId) {
        // Per-question attachments are linked to the saved answer of the same question.
        // answerDtoMap must hold every question that carries attachments, or the lookup below
        // yields null.
        List<EnclosureAdd> enclosureAddFormList = new ArrayList<>();

        for (QuestionBizCommitForm questionBizCommitForm : questionBizCommitFormList) {
            long questionId = questionBizCommitForm.getQuestionId();
            EnclosureAdd enclosureAdd = null;
            if (!Util.isEmpty(questionBizCommitForm.getAnswerEnclosures())) {
                for (AnswerEnclosureCommitForm answerEnclosure : questionBizCommitForm.getAnswerEnclosures()) {
                    enclosureAdd = new EnclosureAdd();
                    enclosureAdd.setFromId(answerDtoMap.get(questionId).getId());
                    enclosureAdd.setFileType(answerEnclosure.getAnswerType());

                    // Defaults to a work-answer attachment unless the form gives a positive from
                    // type, as OCR page regions do.
                    int fromtype = FromTypeEnum.WORKANSWER.intKey();
                    if (!Util.isEmpty(answerEnclosure.getFromType()) && answerEnclosure.getFromType() > 0)
                        fromtype = answerEnclosure.getFromType();
                    enclosureAdd.setFromType(fromtype);
                    enclosureAdd.setPath(answerEnclosure.getContent());
                    enclosureAdd.setPageNumber(answerEnclosure.getPageNumber());
                    enclosureAdd.setOrderNumber(answerEnclosure.getOrderNumber());
                    enclosureAdd.setRegion(answerEnclosure.getRegion());
                    enclosureAdd.setCreaterId(userId);
                    enclosureAddFormList.add(enclosureAdd);
                }
            }
        }
        return enclosureAddFormList;
    }
    /**
     * 提交答案（答案、附件、整页作答）并更新任务状态
     */
    public List<AnswerDto> addAnswer(List<AnswerAddForm> answerAddFormList, List<QuestionBizCommitForm> questionBizCommitFormList,
                                     List<AnswerEnclosureCommitForm> studentAnswerPageList,
                                     ReleaseTaskDto releaseTaskDto, ReleaseTaskUpdateByIdForm releaseTaskUpdateByIdForm) {
        // Null answer forms are dropped. If none remain, nothing is deleted or saved, the task
        // state is not updated, and null is returned.
        boolean summerWork = releaseTaskDto.getObjectType() == ObjectTypeEnum.SUMMER_WORK.intKey();
        answerAddFormList = answerAddFormList.parallelStream().filter(p -> !Util.isEmpty(p)).collect(Collectors.toList());
        if (!Util.isEmpty(answerAddFormList)) {
            // 删除历史作答
            answerBaseService.updateDeleteMark(releaseTaskDto.getReleaseId(), releaseTaskDto.getUserId());

            log.info("add be_answer-" + releaseTaskDto.getReleaseId() + "-" + releaseTaskDto.getUserId() + "" + JsonUtil.toJson(answerAddFormList));

            //批量插入答案呈现结果
            List<AnswerDto> answerDtos = null;
            //无多次订正且无错误类型时批量插入，否则逐条插入
            if (answerAddFormList.stream().filter(p -> Util.isEmpty(p.getAnswerCorrectMoreAddParam()) && p.getErrorTypeId() == 0).count() == answerAddFormList.size()) {
                answerDtos = answerBaseService.addBatch(answerAddFormList);
            } else {
                answerDtos = addOne(answerAddFormList);
            }


            //插入附件信息，普通答案图片、或者是主观题拍照
            Map<Long, AnswerDto> answerDtoMap = answerDtos.stream().collect(Collectors.toMap(p -> p.getQuestionId(), p -> p));
            List<EnclosureAdd> enclosureAddFormList = getEnclosureAddFormList(questionBizCommitFormList, answerDtoMap, releaseTaskDto.getUserId());
            if (!Util.isEmpty(enclosureAddFormList) && enclosureAddFormList.size() > 0) {
                // The saved attachments are then handed to the asynchronous update.
                List<EnclosureDto> enclosureDtos = enclosureBaseService.batchAdd(enclosureAddFormList);
                //异步更新附件
                enclosureBizService.updateEnclosureAsync(enclosureDtos);
            }

            // 保存整页作答附件
            List<EnclosureAdd> studentAnswerPageDto = getStudentAnswerPageList(studentAnswerPageList, releaseTaskDto.getId(), releaseTaskDto.getUserId());
            if (!Util.isEmpty(studentAnswerPageDto)) {
                enclosureBaseService.batchAdd(studentAnswerPageDto);
            }

            //已提交时，无主观题且非暑假作业则直接置为已批改
            if (releaseTaskUpdateByIdForm.getState() >= MatchingExercisesStateEnum.LEARNED.intKey()) {
                // 是否需要批改
                List<AnswerDto> subjectiveAnswerDtos = getSubjectiveAnswerDtos(answerDtos);
                // The subjective filter never returns null, so this reduces to an empty-list
                // check.
                if (Util.isEmpty(subjectiveAnswerDtos) && subjectiveAnswerDtos.size() == 0 && !summerWork) {
                    releaseTaskUpdateByIdForm.setState(MatchingExercisesStateEnum.REVIEW.intKey());
                    redisDao.incr(CountTypeEnum.REVIEW.key() + "-" + releaseTaskDto.getReleaseId());
                }

                redisDao.incr(CountTypeEnum.SUBMIT.key() + "-" + releaseTaskDto.getReleaseId());
            }
            //更新task状态
            releaseBizService.updateReleaseTaskState(releaseTaskUpdateByIdForm);

            return answerDtos;
        }

        return null;
    }
    /**
     *  逐条添加答案及多次订正记录
     */
    private List<AnswerDto> addOne(List<AnswerAddForm> answerAddFormList) {

        // Answers are saved one at a time because each correction record needs the id of the
        // answer just inserted.
        List<AnswerDto> answerDtos = new ArrayList<>();

        AnswerDto answerDto = null;
        AnswerCorrectMoreAddParam answerCorrectMoreAddParam = null;

        for (AnswerAddForm answerAddForm : answerAddFormList) {

            answerDto = answerBaseService.addOne(answerAddForm);
            // The error type is copied onto the returned answer so later wrong-book forms can
            // carry it.
            answerDto.setErrorTypeId(answerAddForm.getErrorTypeId());

            if (!Util.isEmpty(answerAddForm.getAnswerCorrectMoreAddParam())) {

                answerCorrectMoreAddParam = answerAddForm.getAnswerCorrectMoreAddParam();
                answerCorrectMoreAddParam.setAnswerId(answerDto.getId());

                answerCorrectMoreBaseService.addOne(answerCorrectMoreAddParam);

            }

            answerDtos.add(answerDto);
        }

        return answerDtos;
    }



    /**
     * 习题关系列表-返回除去父习题
     */
    private List<QuestionRelateDto> getQuestionRelateDtosExceptParent(List<QuestionRelateDto> list, int workType) {
        // Holds every relation's parent id, zero included, so it is empty only when the list
        // itself is empty.
        List<Long> parentIds = list.stream().map(p -> p.getParentQuestionId()).collect(Collectors.toList());
        if (Util.isEmpty(parentIds))
            return list;

        // 如果试卷类型是“暑假作业”
        if (workType == ObjectTypeEnum.SUMMER_WORK.intKey())
            return list;

        // Drops relations with order 0 and any question that is another's parent. For example,
        // relations for 1 (parent 0), 2 (parent 1) and 3 (parent 1), all with non-zero order, give
        // parents [0,1,1], so 1 is removed and 2 and 3 are kept.
        List<QuestionRelateDto> collect = list.stream().filter(p -> p.getOrderNumber() != 0)
                .filter(p -> !parentIds.contains(p.getQuestionId())).collect(Collectors.toList());
        return collect;
    }

    /**
     * 构建查询条件
     */
    public Map<String, Object> getAnswerFormMap(long workId, long createrId, long releaseId) {
        // Only positive ids become conditions; with all three at zero the map is empty and the
        // query has no filter.
        Map<String, Object> answerMap = new HashMap<>();

        if (workId > 0)
            answerMap.put("work_id", workId);
        if(createrId>0)
            answerMap.put("creater_id", createrId);
        if(releaseId>0)
            answerMap.put("release_id", releaseId);

        return answerMap;
    }

    /**
     * 发送消息
     */
    public void sendMessageBatch(StudentAnswerDto studentAnswerDto) {
        // A null DTO sends nothing; otherwise each call sends one message with a new id and the
        // current time, using the topic both as destination and inside the message.
        String topic = TopicTypeEnum.WORK_STUDENT_submit_TOPIC.value();
        if (!Util.isEmpty(studentAnswerDto)) {
            long id = idGen.getId();
            Long timestamp = DateTimeUtil.nowDateTime().getTime();
            MessageDto dto = new MessageDto(id, topic, timestamp, topic, studentAnswerDto);
            messageSender.send(topic, dto);
        }
    }

    /**
     * 任务完成结果录入： 成绩、正确题目数、使用时间等
     */
    @Override
    public void resultAnswer(StudentAnswerDto studentAnswerDto) {
        // An empty answer list raises a business error saying the statistics failed.
        List<AnswerDto> answerDtos = studentAnswerDto.getAnswerDtos();
        if (Util.isEmpty(answerDtos) || answerDtos.size() == 0) {
            throw ExceptionUtil.pEx("统计失败");
        }
        // The first answer supplies the work, creater and release ids for the whole set, so all
        // answers are expected to share them.
        AnswerDto answerDto = answerDtos.get(0);
        List<AnswerDto> answerDtoObjective = getObjectiveAnswerDtos(answerDtos);

        MatchingeResultAddForm matchingeResultAddForm = getMatchingeResultAddForm(studentAnswerDto, answerDto, answerDtos, answerDtoObjective);

        // One result record per work, student and release: an existing one is updated by id with
        // the new values, otherwise a new one is inserted.
        MatchingeResultDto matchingeResultDto = getMatchingeResultDto(answerDto.getWorkId(), answerDto.getCreaterId(), answerDto.getReleaseId());
        if (!Util.isEmpty(matchingeResultDto)) {
            MatchingeResultUpdateForm matchingeResultUpdateForm = BeanTransferUtil.toObject(matchingeResultAddForm, MatchingeResultUpdateForm.class);
            matchingeResultUpdateForm.setId(matchingeResultDto.getId());
            matchingeResultBaseService.updateOne(matchingeResultUpdateForm);

        } else {
            matchingeResultBaseService.addOne(matchingeResultAddForm);
        }
        log.info("submitBizService-resultAnswer:" + answerDto.getReleaseId() + "-" + answerDto.getCreaterId() + "-" + Util.isEmpty(matchingeResultDto));

        //批量添加错题
        addUpdateWrong(studentAnswerDto, answerDtos, answerDto, answerDtoObjective, matchingeResultAddForm);
    }



    /**
     * 添加修改 错题
     */
    public void addUpdateWrong(StudentAnswerDto studentAnswerDto, List<AnswerDto> answerDtos, AnswerDto answerDto,
                               List<AnswerDto> answerDtoObjective, MatchingeResultAddForm matchingeResultAddForm) {
        // Cached relations are acceptable here; they supply order number, score and type for each
        // wrong question.
        List<QuestionRelateDto> questionRelateList = getQuestionRelateDtos(answerDto.getWorkId(), false);

        // A positive update question id means a single corrected question; zero means a full
        // submission that rebuilds the whole wrong book for the release.
        if (studentAnswerDto.getUpdateQuestionId() > 0) {
            //修改订正的那道题的错题，如果认为正确，则删除该错题

            log.info("添加错题信息-updateQuestionId：{}", studentAnswerDto.getUpdateQuestionId());

            // The corrected question must be among the answers, or get() throws
            // NoSuchElementException.
            AnswerDto answerDto1 = answerDtos.parallelStream().filter(p -> p.getQuestionId() == studentAnswerDto.getUpdateQuestionId()).findFirst().get();

            log.info("添加错题信息-即将delete,correct:{}", answerDto1.getCorrect());
            // A correction judged right removes that question from the wrong book and ends the
            // method.
            if (answerDto1.getCorrect() == AnswerCorrectEnum.RIFGHT.intKey()) {

                log.info("添加错题信息-delete,questionId:{}", answerDto1.getQuestionId());
                WrongBookDeleteForm wrongBookDeleteForm = new WrongBookDeleteForm();
                wrongBookDeleteForm.setReleaseId(answerDto1.getReleaseId());
                wrongBookDeleteForm.setCreaterId(answerDto1.getCreaterId());
                wrongBookDeleteForm.setQuestionId(answerDto1.getQuestionId());
                wrongBookBaseService.deleteOne(wrongBookDeleteForm);
                return;
            }

            Map<Long, QuestionRelateDto> questionsMap = questionRelateList.stream().collect(Collectors.toMap(p -> p.getQuestionId(), p -> p));
            // A still-wrong correction is upserted as a single entry, with grade and school taken
            // from its class.
            WrongBookAddForm wrongBookAddForms = getWrongBookForms(answerDto1, matchingeResultAddForm, questionsMap.get(studentAnswerDto.getUpdateQuestionId()));
            if (!Util.isEmpty(wrongBookAddForms)) {

                if (!Util.isEmpty(wrongBookAddForms.getClassId())) {
                    ClassDto classDto = classBaseService.get(wrongBookAddForms.getClassId());
                    wrongBookAddForms.setGrades(classDto.getGrades());
                    wrongBookAddForms.setSchoolId(classDto.getOrganizationId());
                }
                log.info("添加更新错题信息：{}", JsonUtil.toJson(wrongBookAddForms));
                wrongBookBaseService.addUpdateOne(wrongBookAddForms);
            }
        } else {
            log.info("添加更新错题信息：else ");
            // Only wrong or half-right answers produce entries.
            List<WrongBookAddForm> wrongBookList = getWrongBookAddForms(answerDtos, matchingeResultAddForm, questionRelateList);
            if (!Util.isEmpty(wrongBookList) && wrongBookList.size() > 0) {
                log.info("添加更新错题信息：releaseId: {},createrId:{}", answerDto.getReleaseId(), answerDto.getCreaterId());
                //先删除这个人这套题的错题记录
                wrongBookBaseService.deleteStudentWrongBook(answerDto.getReleaseId(), answerDto.getCreaterId());

                //考试分析类型删除历史错题和作答
                deleteHistoryWrongBook(wrongBookList);

                // The class is loaded once per entry to fill grade and school.
                wrongBookList.stream().forEach(e -> {
                    if (!Util.isEmpty(e.getClassId())) {
                        ClassDto classDto1 = classBaseService.get(e.getClassId());
                        e.setGrades(classDto1.getGrades());
                        e.setSchoolId(classDto1.getOrganizationId());
                    }
                });
                //添加进错题表
                List<WrongBookDto> list = wrongBookBaseService.addBatch(wrongBookList);
                //添加错题知识点
                wrongKnowledgeAsyncService.batchAddByWrongBookList(list);
            } else {
                //错题为0时，考试分析类作业删除该用户该次考试的历史错题
                long workId = answerDto.getWorkId();
                long createrId = answerDto.getCreaterId();
                log.info("错题信息为0，删除此用户此次考试的历史错题。workId:{}", workId);
                WorkExerciseDto workExerciseDto = this.getWorkExerciseDto(workId);
                if (workExerciseDto != null && workId>0 && createrId>0) {
                    int moduleType = workExerciseDto.getModuleType();
                    int workType = workExerciseDto.getWorkType();
                    if (moduleType == ModuleTypeEnum.EXAMINATION_REPORT.intKey() &&
                            (workType == ObjectTypeEnum.PICTURE_SPLIT.intKey() || workType == ObjectTypeEnum.WORLDSPLIT.intKey())){
                        Map<String, Object> map = new HashMap<>();
                        map.put("workId", workId);
                        map.put("createrId", createrId);
                        int i = wrongBookBaseService.deleteByWorkId(map);
                        log.info("错题为0，删除此用户此次考试的历史错题，参数：workId {}、createId {}删除结果：{}", workId, createrId, i);
                    }
                }else {
                    log.info("小题智练为null或者workId、createrId出错");
                }
            }
        }
    }

    /**
     * 考试分析类型：删除历史错题并更新历史作答
     */
    private void deleteHistoryWrongBook(List<WrongBookAddForm> wrongBookList) {
        // The first entry's object type stands for the whole list.
        WrongBookAddForm wrongBookAddForm = wrongBookList.get(0);
        int objectType = wrongBookAddForm.getObjectType();
        if (ObjectTypeEnum.EXAM_ANALYSIS.intKey() == objectType){
            log.info("考试分析添加错题");
            Map<String, Object> map=new HashMap<>();
            map.put("workId", wrongBookAddForm.getWorkId());
            map.put("createrId", wrongBookAddForm.getCreaterId());
            // Deletes by work and student across all releases, not just the current one.
            int i = wrongBookBaseService.deleteByWorkId(map);
            log.info("考试分析删除历史错题{}",i);

            // Then this student's older answers for the work are updated, given the current
            // release id.
            int i2 = answerBaseService.updateOldReleaseAnswer(
                    wrongBookAddForm.getWorkId(),wrongBookAddForm.getCreaterId(),wrongBookAddForm.getReleaseId());
            log.info("考试分析删除历史作答{}",i2);
        }
    }

    /**
     * 获取 练习记录表 添加对象
     */
    private MatchingeResultAddForm getMatchingeResultAddForm(StudentAnswerDto studentAnswerDto, AnswerDto answerDto,
                                                             List<AnswerDto> answerDtos, List<AnswerDto> answerDtoObjective) {
        // Year, month, week and used time are set only for a full submission; a single-question
        // correction leaves them unset.
        MatchingeResultAddForm matchingeResultAddForm = new MatchingeResultAddForm();

        if (studentAnswerDto.getUpdateQuestionId() == 0) {
            Calendar calendar = Calendar.getInstance();
            matchingeResultAddForm.setYear(DateUtil.getCurrentYear());
            matchingeResultAddForm.setMonth(DateUtil.getMonth(calendar));
            matchingeResultAddForm.setWeek(calendar.get(Calendar.WEEK_OF_YEAR));

            if (Util.isEmpty(studentAnswerDto.getUseTime())) {
                // Sums each answer's use time parsed as an integer: "30" and "45" give "75". A
                // non-numeric value throws NumberFormatException.
                int useTimeAllint = answerDtos.parallelStream().mapToInt(p -> Integer.parseInt(p.getUseTime())).sum();
                matchingeResultAddForm.setUsedTime(String.valueOf(useTimeAllint));
            } else {
                matchingeResultAddForm.setUsedTime(String.valueOf(studentAnswerDto.getUseTime()));
            }
        }


        // The release supplies the class (its receiver), term and subject.
        ReleaseDto releaseDto = releaseBaseService.get(answerDto.getReleaseId());

        matchingeResultAddForm.setCreaterId(answerDto.getCreaterId());
        matchingeResultAddForm.setWorkId(answerDto.getWorkId());
        matchingeResultAddForm.setExerciseId(answerDto.getExerciseId());
        matchingeResultAddForm.setReleaseId(answerDto.getReleaseId());
        matchingeResultAddForm.setClassId(releaseDto.getReceiverId());
        matchingeResultAddForm.setTermId(releaseDto.getTermId());
        matchingeResultAddForm.setSubjectId(releaseDto.getSubjectId());

        //总得分
        double gainScoreAll = answerDtos.parallelStream().mapToDouble(AnswerDto::getGainScore).sum();
        matchingeResultAddForm.setGainScore(gainScoreAll);

        //客观题得分
        double objectiveGainScoreAll = answerDtoObjective.parallelStream().mapToDouble(AnswerDto::getGainScore).sum();
        matchingeResultAddForm.setObjectiveGainScore(objectiveGainScoreAll);


        //正确数
        int correctNumberAll = (int) answerDtos.parallelStream().filter(p -> p.getCorrect() == 1).count();
        matchingeResultAddForm.setCorrectNumber(correctNumberAll);
        //正确率
        double accuracy = (Double.parseDouble(String.valueOf(correctNumberAll)) / Double.parseDouble(String.valueOf(answerDtos.size()))) * 100;
        matchingeResultAddForm.setAccuracy(String.valueOf(Math.round(accuracy)));

        //该套卷总题数
        matchingeResultAddForm.setQuestionNumber(answerDtos.size());

        //客观题总数
        matchingeResultAddForm.setObjectiveQuestionNumber(answerDtoObjective.size());

        //客观题正确数
        int objectiveCorrectNumberAll = (int) answerDtoObjective.parallelStream().filter(p -> p.getCorrect() == 1).count();
        //客观题正确率
        double objectiveAccuracy = (Double.parseDouble(String.valueOf(objectiveCorrectNumberAll)) / Double.parseDouble(String.valueOf(answerDtoObjective.size()))) * 100;
        matchingeResultAddForm.setObjectiveAccuracy(String.valueOf(Math.round(objectiveAccuracy)));

        return matchingeResultAddForm;
    }

    /**
     * 获取错题添加型列表
     */
    private List<WrongBookAddForm> getWrongBookAddForms(List<AnswerDto> answerDtos, MatchingeResultAddForm matchingeResultAddForm, List<QuestionRelateDto> questionRelateList) {
        // Answers with a correct value above the right key are kept; getWrongBookForms then keeps
        // only the wrong and half-right ones.
        List<WrongBookAddForm> wrongBookList = CollectionUtil.list();
        if (!Util.isEmpty(answerDtos)) {
            answerDtos = answerDtos.parallelStream().filter(p -> p.getCorrect() > AnswerCorrectEnum.RIFGHT.intKey()).collect(Collectors.toList());

            for (AnswerDto answerDto : answerDtos) {
                // Each wrong answer's relation must exist in the list, or get() throws
                // NoSuchElementException.
                QuestionRelateDto questionRelateDto = questionRelateList.parallelStream().filter(p -> p.getQuestionId() == answerDto.getQuestionId()).findFirst().get();

                WrongBookAddForm wrongBookForms = getWrongBookForms(answerDto, matchingeResultAddForm, questionRelateDto);
                if (!Util.isEmpty(wrongBookForms)) {
                    //添加错题详细信息
                    wrongBookList.add(wrongBookForms);
                }
            }
        }
        return wrongBookList;
    }

    /**
     * Returns null unless the answer is wrong or half-right. Otherwise it builds an entry from the
     * answer, the cached exercise, the result form's class and subject, and the question details.
     */
    public WrongBookAddForm getWrongBookForms(AnswerDto answerAddForm, MatchingeResultAddForm matchingeResultAddForm, QuestionRelateDto questionRelateDto) {
        WrongBookAddForm wrongBookAddForm = null;
        WorkExerciseDto workExerciseDto = getWorkExerciseDto(answerAddForm.getWorkId());
        if (answerAddForm.getCorrect() == AnswerCorrectEnum.WRONG.intKey() || answerAddForm.getCorrect() == AnswerCorrectEnum.HALF_RIGHT.intKey()) {
            wrongBookAddForm = new WrongBookAddForm();
            wrongBookAddForm.setCreaterId(answerAddForm.getCreaterId());
            wrongBookAddForm.setWorkId(answerAddForm.getWorkId());
            wrongBookAddForm.setReleaseId(answerAddForm.getReleaseId());
            wrongBookAddForm.setObjectId(workExerciseDto.getId());

            int moduleType = workExerciseDto.getModuleType();
            int workType = workExerciseDto.getWorkType();
            //考试分析类型单独标识
            if (moduleType == ModuleTypeEnum.EXAMINATION_REPORT.intKey() &&
                    (workType == ObjectTypeEnum.PICTURE_SPLIT.intKey() || workType == ObjectTypeEnum.WORLDSPLIT.intKey())){
                wrongBookAddForm.setObjectType(ObjectTypeEnum.EXAM_ANALYSIS.intKey());
            }else {
                wrongBookAddForm.setObjectType(workType);
            }

            wrongBookAddForm.setModuleType(moduleType);
            wrongBookAddForm.setName(workExerciseDto.getName());

            wrongBookAddForm.setQuestionId(answerAddForm.getQuestionId());
            wrongBookAddForm.setOrderNumber(questionRelateDto.getOrderNumber());
            wrongBookAddForm.setAnswer(answerAddForm.getAnswer());
            wrongBookAddForm.setUseTime(answerAddForm.getUseTime());

            wrongBookAddForm.setClassId(matchingeResultAddForm.getClassId());
            wrongBookAddForm.setTermId(workExerciseDto.getTermId());
            wrongBookAddForm.setSubjectId(workExerciseDto.getSubjectId());

            wrongBookAddForm.setErrorTypeId(answerAddForm.getErrorTypeId());
            wrongBookAddForm.setSubmitTime(answerAddForm.getCreateTime());
            // Loss rate from the relation's full score and the gained score.
            wrongBookAddForm.setScopeRate(String.valueOf(getLosingScoreRate(questionRelateDto.getScore(), answerAddForm.getGainScore())));

            wrongBookAddForm.setQuestionType(questionRelateDto.getQuestionType());
            QuestionCommonDetailDto baseDto = questionBizService.getQuestionCommonDetailDto(questionRelateDto.getQuestionId(), questionRelateDto.getQuestionType());

            //题型
            wrongBookAddForm.setBaseType(baseDto.getBaseType());
            wrongBookAddForm.setTypeCode(baseDto.getTypeCode());
            wrongBookAddForm.setNavigationCode(workExerciseDto.getNavigationCode());

            //非暑假作业且题目学科与发布学科不同时，使用题目学科
            if (workExerciseDto.getWorkType() != ObjectTypeEnum.SUMMER_WORK.intKey() && baseDto.getSubjectId() != 0
                    && baseDto.getSubjectId() != matchingeResultAddForm.getSubjectId()) {
                wrongBookAddForm.setSubjectId(baseDto.getSubjectId());
            }

            if (!Util.isEmpty(baseDto.getLabelList())) {

                //筛选难度标签
                List<LabelDto> collect = baseDto.getLabelList().stream().filter(p -> !Util.isEmpty(p.getTypeCode())).filter(p -> p.getTypeCode().equals(LabelTypeEnum.DIFF.key())).collect(Collectors.toList());
                if (!Util.isEmpty(collect)) {
                    Optional<LabelDto> diffDto = collect.stream().findAny();
                    if (!Util.isEmpty(diffDto) && diffDto.isPresent()) {
                        wrongBookAddForm.setDiffCode(diffDto.get().getCode());
                    }
                }
            }

        }

        return wrongBookAddForm;
    }
    /**
     * 获取失分率
     */
    public static double getLosingScoreRate(double totalScore, double gainScore) {
        // Share of the full score that was lost: a total of 5 and a gain of 2 give 0.6 before
        // RateUtil scales it. A total of 0 gives NaN or an infinite quotient.
        double mul = 1D * ((totalScore - gainScore) / (totalScore));
        return RateUtil.getHundredRate(mul);
    }

    /**
     * 获取已有练习记录
     */
    private MatchingeResultDto getMatchingeResultDto(long workId, long createrId, long releaseId) {
        // Only the first of any matching records is used.
        List<MatchingeResultDto> list = matchingeResultBaseService.list(getAnswerFormMap(workId, createrId, releaseId));
        if (Util.isEmpty(list)) {
            return null;
        }
        MatchingeResultDto matchingeResultDto = list.get(0);

        return matchingeResultDto;
    }

    /**
     * 筛选客观题
     */
    public List<AnswerDto> getObjectiveAnswerDtos(List<AnswerDto> answerDtos) {
        // Radio, true/false and multiple choice count as objective; a null base type makes equals
        // throw.
        return answerDtos.parallelStream()
                .filter(p ->
                        p.getBaseType().equals(QuestionBaseTypeEnum.RADIO.key())
                                || p.getBaseType().equals(QuestionBaseTypeEnum.DETERMINE.key())
                                || p.getBaseType().equals(QuestionBaseTypeEnum.MULTIPLE.key()))
                .collect(Collectors.toList());
    }

    /**
     * 筛选主观题
     */
    public List<AnswerDto> getSubjectiveAnswerDtos(List<AnswerDto> answerDtos) {
        // Compound and subjective answers count as subjective; types in neither group are left out
        // of both filters.
        return answerDtos.parallelStream()
                .filter(p ->
                        p.getBaseType().equals(QuestionBaseTypeEnum.COMPOUND.key())
                                || p.getBaseType().equals(QuestionBaseTypeEnum.SUBJECTIVE.key()))
                .collect(Collectors.toList());
    }

}
