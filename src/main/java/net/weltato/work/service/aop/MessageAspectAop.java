/*
 * Turns business events in assignments, exercises and releases into notifications sent through
 * IMessageBizService. Each advice runs after its target method returns a value of the expected
 * type. The advice then rebuilds the ids it needs (release, task, student, teacher, guardians)
 * from the arguments and base services, and calls one of the private senders. Submissions notify
 * the release's sender, batch releases notify each student and their guardians, and likes or
 * reviews notify the student; a like also notifies the student's guardians. Module types in
 * MessageConstant.WORK_MODULETYPES_NO_MESSAGE suppress submission and release notices, and subject
 * names come from TermSubjectCacheService.
 */
package net.weltato.work.service.aop;

import com.we.base.common.constant.MessageConstant;
import com.we.base.common.enums.ModuleTypeEnum;
import com.we.base.common.enums.ObjectTypeEnum;
import com.we.base.common.enums.RoleTypeEnum;
import com.we.base.message.enums.MessageTemplateTypeEnum;
import com.we.base.message.enums.MessageTypeEnum;
import com.we.base.message.utils.MessageTemplateFormatUtil;
import com.we.base.release.dto.ReleaseDto;
import com.we.base.release.dto.ReleaseTaskDto;
import com.we.base.release.service.IReleaseBaseService;
import com.we.base.release.service.IReleaseTaskBaseService;
import com.we.base.subject.dto.SubjectDto;
import com.we.base.user.dto.UserDetailDto;
import com.we.biz.submit.form.StudentBizCommitForm;
import com.we.biz.user.service.IGuardianChildService;
import com.we.core.common.util.DateTimeUtil;
import com.we.core.common.util.Util;
import com.we.core.db.util.BeanTransferUtil;
import com.we.service.TermSubjectCacheService;
import com.we.service.UserCacheService;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import net.weltato.business.matching.dto.AnswerDto;
import net.weltato.business.matching.dto.ExerciseDto;
import net.weltato.business.matching.service.IAnswerBaseService;
import net.weltato.business.matching.service.IExerciseBaseService;
import net.weltato.work.dto.WorkDto;
import net.weltato.work.form.AssignmentBizAnswerForm;
import net.weltato.work.form.AssignmentLikeAddParam;
import net.weltato.work.form.AssignmentViewAnswerParam;
import net.weltato.work.form.matching.MatchingExercisesBizCommitForm;
import net.weltato.work.service.IMessageBizService;
import net.weltato.work.service.IWorkService;
import net.weltato.work.service.util.WorkCommonUtil;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Aspect;
import org.joda.time.DateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class MessageAspectAop {


    @Autowired
    private IReleaseTaskBaseService releaseTaskBaseService;
    @Autowired
    private IMessageBizService messageBizService;
    @Autowired
    private IReleaseBaseService releaseBaseService;
    @Autowired
    private TermSubjectCacheService termSubjectCacheService;
    @Autowired
    private UserCacheService userCacheService;
    @Autowired
    private IExerciseBaseService exerciseBaseService;
    @Autowired
    private IGuardianChildService guardianChildService;
    @Autowired
    private IAnswerBaseService answerBaseService;
    @Autowired
    private IWorkService workBaseService;

    /**
     * 学生提交自检练习后，给老师发通知
     *
     * @param jp     切入点对象
     * @param result 切入点结果
     */
    @AfterReturning(value = "execution(* net.weltato.work.service.AssignmentBizService.submitAnswer(..))" ,
            returning = "result")
    public void afterSubmitAnswerMethod(JoinPoint jp, Object result) {
        // Any non-null Boolean triggers the notice, whether true or false; a null result or
        // another type skips it.
        if (result instanceof Boolean) {

            AssignmentBizAnswerForm form = (AssignmentBizAnswerForm) jp.getArgs()[0];
            ReleaseTaskDto releaseTaskDto = releaseTaskBaseService.get(form.getTaskId());
            // The student is taken from the release task and written into the caller's form
            // object, because the submit sender reads the student id from that form.
            form.setStudentId(releaseTaskDto.getUserId());
            sendAssignmentSubmitMessageToTeacher(form);
        }
    }

    /**
     * 学生提交习题(测评)后，给老师发通知
     *
     * @param jp     切入点对象
     * @param result 切入点结果
     */
	@Deprecated
    @AfterReturning(value = "execution(* net.weltato.work.service.IMatchingExercisesBizService.addStudentWork(..))" ,
            returning = "result")
    public void afterExercisesSubmitAnswerMethod(JoinPoint jp, Object result) {
         // A non-null Integer result triggers the notice; the state check inside the sender
         // decides whether anything is sent.
         if (result instanceof Integer) {

            MatchingExercisesBizCommitForm form = (MatchingExercisesBizCommitForm) jp.getArgs()[0];
             sendExercisesSubmitMessageToTeacher(form);
        }
    }


    @AfterReturning(value = "execution(* com.we.biz.submit.service.ISubmitBizService.addStudentWork(..))" ,
            returning = "result")
    public void afterNewExercisesSubmitAnswerMethod(JoinPoint jp, Object result) {
        if (result instanceof Integer) {

            StudentBizCommitForm commitForm = (StudentBizCommitForm) jp.getArgs()[0];
            // The new submit form is converted property by property into the old commit form so
            // both submit paths share one sender.
            MatchingExercisesBizCommitForm form = (MatchingExercisesBizCommitForm)BeanTransferUtil.toObject(commitForm,MatchingExercisesBizCommitForm.class);
            sendExercisesSubmitMessageToTeacher(form);
        }
    }

    /**
     * 微课提交习题(测评)后，给老师发通知
     *
     * @param jp     切入点对象
     * @param result 切入点结果
     */
    @AfterReturning(value = "execution(* com.we.base.release.service.IReleaseTaskBaseService.updateMsg(..))" ,
            returning = "result")
    public void afterMicrolectureExercisesSubmitMethod(JoinPoint jp, Object result) {
        if (result instanceof Integer) {
            // The advised updateMsg argument supplies only the task id and new state; release id
            // and task id are reloaded from the stored task so the shared sender gets a complete
            // form.
            ReleaseTaskDto form = (ReleaseTaskDto) jp.getArgs()[0];
            ReleaseTaskDto releaseTaskEntity = releaseTaskBaseService.get(form.getId());
            MatchingExercisesBizCommitForm matchingExercisesBizCommitForm = new MatchingExercisesBizCommitForm();
            matchingExercisesBizCommitForm.setReleaseId(releaseTaskEntity.getReleaseId());
            matchingExercisesBizCommitForm.setTaskId(releaseTaskEntity.getId());
            matchingExercisesBizCommitForm.setState(form.getState());
            sendExercisesSubmitMessageToTeacher(matchingExercisesBizCommitForm);
        }
    }

    /**
     * 分批布置作业的消息推送
     *
     * @param jp     切入点对象
     * @param result 切入点结果
     */
    @AfterReturning(value = "execution(* com.we.biz.release.service.ReleaseBizService.addBatch(..))" ,
            returning = "result")
    public void afterReleaseBatchMethod(JoinPoint jp, Object result) {
        // Module type and sender are read from the first release only, so a batch is treated as
        // one module and one sender; if that module type is on the no-message list, no release in
        // the batch is notified.
        if (!Util.isEmpty(result)) {
            List<ReleaseDto> releaseDtoList = (List<ReleaseDto>) result;
            if (!Util.isEmpty(releaseDtoList)) {
                List<ReleaseTaskDto> taskDtos = null;
                ReleaseDto releaseDto = releaseDtoList.get(0);
                if (!Util.isEmpty(releaseDto.getModuleType()) && noMessageSendCheck(releaseDto.getModuleType())) {
                    return;
                }
                UserDetailDto userDetailDto = userCacheService.getUserDetailDto(releaseDto.getSenderId());
                String endTime = getEndTime();
                for (ReleaseDto dto : releaseDtoList) {
                    taskDtos = dto.getReleaseTaskDtoList();
                    // Releases with no tasks have no recipients and are skipped; the others are
                    // each sent as one message call.
                    if (Util.isEmpty(taskDtos)) {
                        continue;
                    }
                    batchMessageForAssignmentSheet(userDetailDto, endTime, dto);
                }
            }

        }
    }

    /**
     * 学生获得点赞，发送消息提醒
     * 本方法中，老师是发赞的角色，学生是接受方
     *
     * @param jp
     * @param result
     */
    @AfterReturning(value = "execution(* net.weltato.work.service.AssignmentBizService.like(..))" ,
            returning = "result")
    public void afterLikeReturningMethod(JoinPoint jp, Object result) {
        if (result instanceof Boolean) {
            // Only a true result sends; unboxing a Boolean that is not null cannot fail here.
            boolean flag = (boolean) result;
            if (flag) {
                AssignmentLikeAddParam form = (AssignmentLikeAddParam) jp.getArgs()[0];
                sendLikeOrViewMessage(form,
                        MessageTypeEnum.TEACHER_PRAISE_ASSINGNMENT_ANSWER.key(),
                        ModuleTypeEnum.WORK.intKey(),
                        ObjectTypeEnum.ASSINGNMENTSHEET.intKey());
                sendLikeMessageToGuardian(form,
                        MessageTypeEnum.TEACHER_PRAISE_ASSINGNMENT_ANSWER_4_GUARDIAN.key(),
                        ModuleTypeEnum.WORK.intKey(),
                        ObjectTypeEnum.ASSINGNMENTSHEET.intKey());
            }
        }

    }

    /**
     * 学生讲评，发送消息提醒
     *
     * @param jp
     * @param result
     */
    @AfterReturning(value = "execution(* net.weltato.work.service.AssignmentBizService.viewAnswer(..))" ,
            returning = "result")
    public void afterViewAnswerReturningMethod(JoinPoint jp, Object result) {
        if (result instanceof Boolean) {
            boolean flag = (boolean) result;
            if (flag) {
                AssignmentViewAnswerParam form = (AssignmentViewAnswerParam) jp.getArgs()[0];
                // This call compiles only because AssignmentViewAnswerParam is assignable to
                // AssignmentLikeAddParam; reviews notify the student only, with no guardian
                // message.
                sendLikeOrViewMessage(form,
                        MessageTypeEnum.TEACHER_REVIEW_ASSIGNMENT_ANSWER.key(),
                        ModuleTypeEnum.WORK.intKey(),
                        ObjectTypeEnum.ASSINGNMENTSHEET.intKey());
            }
        }
    }

    /**
     * Sends one message from the current user to the student named in the form, with the answer id
     * as the source and the work name as extra text.
     */
    private void sendLikeOrViewMessage(AssignmentLikeAddParam form,
                                       String key,
                                       int moduleType,
                                       int workType) {

        UserDetailDto userDetailDto = userCacheService.getUserDetailDto(form.getCurrentUserId());
        String messageTemplate = MessageTemplateFormatUtil.format(MessageTemplateTypeEnum.getValue(key));
        getEndTime();
        messageBizService.sendMessage(form.getAnswerId(),
                userDetailDto.getFullName(),
                form.getCurrentUserId(),
                form.getStudentId(),
                messageTemplate,
                key,
                form.getWorkName(),
                "",
                moduleType,
                workType);
    }

    /**
     * Notifies every guardian of the form's student in a single call. It stops when the student
     * has no guardians or the answer cannot be found, because the answer's work id becomes the
     * message source.
     */
    private void sendLikeMessageToGuardian(AssignmentLikeAddParam form,
                                           String key,
                                           int moduleType,
                                           int workType) {
        // 发消息给家长
        List<Long> child = new ArrayList<>();
        child.add(form.getStudentId());
        List<Long> guardianList = guardianChildService.list4Guardian(child);
        if (Util.isEmpty(guardianList)) { // 此孩子没有家长
            return;
        }
        // 获取答案，用于取作业id
        AnswerDto answerDto = answerBaseService.get(form.getAnswerId());
        if (Util.isEmpty(answerDto)) { // 没有答案
            return;
        }
        UserDetailDto userDetailDto = userCacheService.getUserDetailDto(form.getCurrentUserId());
        String messageTemplate = MessageTemplateFormatUtil.format(MessageTemplateTypeEnum.getValue(key));
        messageBizService.sendMessage(answerDto.getWorkId(),
                userDetailDto.getFullName(),
                form.getCurrentUserId(),
                guardianList,
                messageTemplate,
                key,
                form.getWorkName(),
                "",
                moduleType,
                workType);
    }

    /**
     * Sends one message call for a release, covering each task's student and, where they exist,
     * that student's guardians. Releases whose object type maps to no release message type are
     * skipped.
     */
    private void batchMessageForAssignmentSheet(UserDetailDto userDetailDto, String endTime, ReleaseDto dto) {
        if (Util.isEmpty(dto.getReleaseTaskDtoList())) {
            return;
        }
        MessageTypeEnum messageTypeEnum = WorkCommonUtil.getReleaseMessageTypeEnum(dto.getObjectType());
        if (null == messageTypeEnum) {
            return;
        }
        ExerciseDto exerciseDto = exerciseBaseService.findByWorkId(dto.getObjectId());
        endTime = "";
        // The end time sent is the exercise's end time in yyyy-MM-dd HH:mm:ss form, or an empty
        // string when there is no exercise or it has no end time.
        if (!Util.isEmpty(exerciseDto) && !Util.isEmpty(exerciseDto.getEndTime())) {
            endTime = DateTimeUtil.format(new Date(exerciseDto.getEndTime().getTime()), "yyyy-MM-dd HH:mm:ss");
        }

        String subjectName = getSubjectName(dto);
        // The subject name is filled into the template and may be empty when the subject is not
        // cached.
        String messageTemplate = MessageTemplateFormatUtil.format(MessageTemplateTypeEnum.getValue(messageTypeEnum.key()), subjectName);
        //如果姓名等信息是从缓存中获取的，此处最好不传null值进去
        //发送给学生及其家长，每个接收人对应一个发布id
        List<Long> sourceIds = new ArrayList<>();
        List<Long> targetIds = new ArrayList<>();
        List<Long> temp = null;
        // sourceIds and targetIds are parallel lists, one entry per recipient. For example, a task
        // on release 5 for student 7 with guardians 11 and 12 adds targets 11, 12, 7 and sources
        // 5, 5, 5, while a student with no guardians adds only 7 and 5.
        for (ReleaseTaskDto taskDto : dto.getReleaseTaskDtoList()) {
            long studentId = taskDto.getUserId();
            temp = new ArrayList<>();
            temp.add(studentId);
            temp = guardianChildService.list4Guardian(temp);
            if (Util.isEmpty(temp)) {
                targetIds.add(studentId);
                sourceIds.add(taskDto.getReleaseId());
            } else {
                // The student is appended to the guardian list returned by list4Guardian, so that
                // list now holds the student as well.
                temp.add(studentId);
                for (Long id : temp) {
                    targetIds.add(id);
                    sourceIds.add(taskDto.getReleaseId());
                }
            }
        }

        // The role sent is always TEACHER, and the text comes from the release's extend1 field.
        messageBizService.sendMessage(
                sourceIds,
                userDetailDto.getFullName(),
                userDetailDto.getUserId(),
                targetIds,
                messageTemplate,
                messageTypeEnum.key(),
                dto.getExtend1(),
                endTime,
                RoleTypeEnum.TEACHER.intKey(),
                dto.getModuleType(),
                dto.getObjectType()
        );
    }

    /**
     * A missing work counts as "do not send".
     */
    private boolean noMessageSendCheck(WorkDto workDto) {
        if (Util.isEmpty(workDto)) {
            return true;
        }
        return noMessageSendCheck(workDto.getModuleType());
    }

    /**
     * Returns true only when the module type appears in
     * MessageConstant.WORK_MODULETYPES_NO_MESSAGE.
     */
    private boolean noMessageSendCheck(long moduleType) {
        if (MessageConstant.WORK_MODULETYPES_NO_MESSAGE.contains(moduleType)) {
            return true;
        }
        return false;
    }

    /**
     * Returns the current time plus one hour in yyyy-MM-dd HH:mm:ss form; a call at 14:20 yields
     * 15:20 on the same day.
     */
    private String getEndTime() {
        DateTime dtx = DateTimeUtil.now();
        dtx = dtx.plusHours(1);
        return DateTimeUtil.format(new Date(dtx.getMillis()), "yyyy-MM-dd HH:mm:ss");
    }

    private void sendExercisesSubmitMessageToTeacher(MatchingExercisesBizCommitForm form) {
        // 未提交状态不发通知
        if (form.getState() < 3) {
            return;
        }
        ReleaseTaskDto releaseTaskDto = releaseTaskBaseService.get(form.getTaskId());
        // The suppression check applies only when the task carries a module type; a task without
        // one is always notified.
        if (!Util.isEmpty(releaseTaskDto.getModuleType()) && noMessageSendCheck(releaseTaskDto.getModuleType())) {
            return;
        }
        // The student comes from the stored task, not from the form.
        sendSubmitMessageToTeacher(form.getReleaseId(), releaseTaskDto.getUserId());
    }

    private void sendAssignmentSubmitMessageToTeacher(AssignmentBizAnswerForm form) {

        sendSubmitMessageToTeacher(form.getReleaseId(), form.getStudentId());

    }

    /**
     * Sends from the student to the teacher who sent the release, with the release id as the
     * source. Nothing is sent when the release is missing or the work type maps to no submit
     * message type; the role passed is the student's cached role.
     */
    private void sendSubmitMessageToTeacher(long releaseId, long studentId) {
        ReleaseDto releaseDto = releaseBaseService.get(releaseId);
        if (!Util.isEmpty(releaseDto)) {
            UserDetailDto studentDetail = userCacheService.getUserDetailDto(studentId);
            WorkDto workDto = workBaseService.get(releaseDto.getObjectId());
            MessageTypeEnum messageTypeEnum = WorkCommonUtil.getSubmitMessageTypeEnum(workDto.getType());
            if (null == messageTypeEnum) {
                return;
            }
            String subjectName = getSubjectName(releaseDto);
            String key = messageTypeEnum.key();
            String messageTemplate = MessageTemplateFormatUtil.format(MessageTemplateTypeEnum.getValue(key), subjectName);
            messageBizService.sendMessage(
                    releaseId,
                    studentDetail.getFullName(),
                    studentId,
                    releaseDto.getSenderId(),
                    messageTemplate,
                    key,
                    workDto.getName(),
                    "",
                    userCacheService.getUserRoleId(studentId),
                    workDto.getModuleType(),
                    workDto.getType());

        }
    }

    /**
     * Returns an empty string instead of null when the release's subject is not in the cache, so
     * templates never receive null.
     */
    private String getSubjectName(ReleaseDto releaseDto) {
        String subjectName = "";
        SubjectDto subjectDto = termSubjectCacheService.getSubject(releaseDto.getSubjectId());
        if (!Util.isEmpty(subjectDto)) {
            subjectName = subjectDto.getName();
        }
        return subjectName;
    }
}
