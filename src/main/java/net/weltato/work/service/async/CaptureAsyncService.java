/*
 * Finishes a captured work submission in the background. After a short pause it records the
 * student's answers through the submit service. It then marks each stored answer right or wrong
 * against a list of wrong question ids, moves the student's release task to review, increments the
 * release's review count and publishes the corrected answers as a marking message. Correction
 * reads the answers stored for the work, student and release, which the first step submits, so the
 * two steps run in that order.
 */
package net.weltato.work.service.async;

import com.we.base.common.enums.AnswerCorrectEnum;
import com.we.base.common.enums.TopicTypeEnum;
import com.we.base.message.dto.MessageDto;
import com.we.base.message.service.IMessageSender;
import com.we.base.release.dto.ReleaseDto;
import com.we.base.release.dto.ReleaseTaskDto;
import com.we.base.release.service.IReleaseTaskBaseService;
import com.we.biz.submit.form.QuestionBizCommitForm;
import com.we.biz.submit.form.StudentAnswerDto;
import com.we.biz.submit.form.StudentBizCommitForm;
import com.we.biz.submit.service.ISubmitBizService;
import com.we.core.common.util.DateTimeUtil;
import com.we.core.common.util.Util;
import com.we.core.db.idgen.IIdGen;
import com.we.core.web.annotation.NotValid;
import com.we.count.service.CountService;
import com.we.thirdparty.youdao.dto.WorkReportNewDto;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.weltato.assignmentsheet.enums.CountTypeEnum;
import net.weltato.base.pquestion.dto.PsersonQuestionDto;
import net.weltato.business.matching.dto.AnswerDto;
import net.weltato.business.matching.dto.QuestionRelateDto;
import net.weltato.business.matching.enums.MatchingExercisesStateEnum;
import net.weltato.business.matching.param.AnswerUpdateForm;
import net.weltato.business.matching.service.IAnswerBaseService;
import net.weltato.work.dto.WorkDto;
import net.weltato.work.form.CorrectQuestionBizParam;
import net.weltato.work.service.IAnswerMarkBizService;
import net.weltato.work.service.IQuestionRelateBizService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Async;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.stereotype.Service;

@Service
@EnableAsync
public class CaptureAsyncService {
    @Autowired
    private IAnswerBaseService answerBaseService;

    @Autowired
    private ISubmitBizService submitBizService;

    @Autowired
    private IAnswerMarkBizService answerMarkBizService;

    @Autowired
    private IQuestionRelateBizService questionRelateBizService;

    @Autowired
    private IReleaseTaskBaseService releaseTaskBaseService;

    @Autowired
    private CountService countService;

    @Autowired
    private IIdGen idGen;

    @Autowired
    private IMessageSender messageSender;

    /**
     * Service name embedded in outgoing messages. It is taken from the service.name property,
     * falling back to the service.name entry of the configProperties bean.
     */
    @Value("${service.name:#{configProperties['service.name']}}")
    private String serviceName;

    /**
     * Runs on Spring's async executor when called through the proxy, so callers return before
     * answers are stored. The 250 ms sleep delays the work, and an interruption is only printed
     * while processing continues.
     */
    @Async
    public void submitAndCorrect(WorkReportNewDto workReportDto, List<PsersonQuestionDto> questionDtos,
                                 WorkDto workDto, ReleaseDto release,@NotValid List<String> wrongQuestionIds,
                                 List<QuestionBizCommitForm> questionBizCommitFormList) {
        try {
            Thread.sleep(250);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        addStudentAnswer(workDto, release, questionBizCommitFormList);
        correctSubjectiveAnswers(workReportDto, questionDtos, workDto, release, wrongQuestionIds);
    }

    private void addStudentAnswer(WorkDto workDto, ReleaseDto release,
                                  List<QuestionBizCommitForm> questionBizCommitFormList) {
        // Only the first release task supplies the task and student ids. With no tasks nothing is
        // submitted, and the correction step then works only on answers that already exist.
        List<ReleaseTaskDto> releaseTaskDtoList = release.getReleaseTaskDtoList();
        if (!Util.isEmpty(releaseTaskDtoList)) {
            ReleaseTaskDto releaseTaskDto = releaseTaskDtoList.get(0);
            StudentBizCommitForm form = new StudentBizCommitForm();
            form.setWorkId(workDto.getId());
            form.setReleaseId(release.getId());
            form.setTaskId(releaseTaskDto.getId());
            form.setStudentId(releaseTaskDto.getUserId());
            form.setState(MatchingExercisesStateEnum.LEARNED.intKey());
            form.setQuestionBizCommitFormList(questionBizCommitFormList);
            form.setCurrentUserId(releaseTaskDto.getUserId());
            form.setClassId(release.getReceiverId());
            // Message sending is switched off for the submit; the graded answers are published
            // later by correctSubjectiveAnswers instead.
            form.setSendMessageMark(false);
            submitBizService.addStudentWork(form);
        }
    }

    private void correctSubjectiveAnswers(WorkReportNewDto workReportDto, List<PsersonQuestionDto> questionDtos,
                                          WorkDto workDto, ReleaseDto release, @NotValid List<String> wrongQuestionIds) {
        // Every stored answer whose question is in the given question list is graded, not only
        // subjective ones. A question whose trimmed origin id appears in wrongQuestionIds is wrong
        // with score 0, and any other is right with the full score from its work relation. Answers
        // for questions outside the list are left unchanged.
        List<AnswerDto> answerDtos = answerBaseService.getAnswers(workDto.getId(), workReportDto.getStudentId(),
                release.getId());
        List<QuestionRelateDto>  relateDtos = questionRelateBizService.getAllQuestionRelateDtosByWorkId(workDto.getId());
        Map<Long,PsersonQuestionDto> questionDtoMap=questionDtos.stream().collect(Collectors.toMap(p->p.getId(),p->p));
        // Collectors.toMap throws IllegalStateException on duplicate question ids, and
        // NullPointerException if a relation's score is null.
        Map<Long,Double> questionScoreMap=relateDtos.stream().collect(Collectors.toMap(p->p.getQuestionId(),p->p.getScore()));
        PsersonQuestionDto questionDto= null;
        CorrectQuestionBizParam form= null;
        AnswerUpdateForm answerUpdateForm=null;
        for (AnswerDto answerDto : answerDtos) {
            questionDto= questionDtoMap.get(answerDto.getQuestionId());
            if(Util.isEmpty(questionDto)){
                continue;
            }
            int correct=0;
            double gainScore=0;
            // For example, wrongQuestionIds ["A1"] and origin id " A1 " match after trimming,
            // giving WRONG and 0. A question with no relation entry is marked right with 0.0.
            if (!Util.isEmpty(wrongQuestionIds) && !Util.isEmpty(questionDto.getOriginId())
                    && wrongQuestionIds.contains(questionDto.getOriginId().trim())) {
                correct = AnswerCorrectEnum.WRONG.intKey();
                gainScore = 0;
            } else {
                gainScore = questionScoreMap.getOrDefault(questionDto.getId(),0.0);
                correct = AnswerCorrectEnum.RIFGHT.intKey();
            }

            answerUpdateForm = new AnswerUpdateForm();
            answerUpdateForm.setId(answerDto.getId());
            answerUpdateForm.setCorrect(correct);
            answerUpdateForm.setGainScore(gainScore);
            answerUpdateForm.setExcellentAnswer(0);
            answerBaseService.updateOneById(answerUpdateForm);
        }

        // After grading, the student's release task moves to review state and the release's review
        // counter grows by one per call.
        releaseTaskBaseService.updateState(release.getId(),workReportDto.getStudentId(),MatchingExercisesStateEnum.REVIEW.intKey());

        countService.incr(release.getId(),CountTypeEnum.REVIEW.key());

        //重新读取批改后的答案用于推送
        answerDtos = answerBaseService.getAnswers(workDto.getId(), workReportDto.getStudentId(),
                release.getId());
        // The message carries the answers re-read after grading, a generated id, the current
        // timestamp and this service's name, and is sent on the work student marking topic.
        String topic = TopicTypeEnum.WORK_STUDENT_MARKING_TOPIC.value();
        Long timestamp = DateTimeUtil.nowDateTime().getTime();
        StudentAnswerDto studentAnswerDto = new StudentAnswerDto();
        studentAnswerDto.setAnswerDtos(answerDtos);
        MessageDto messageDto = new MessageDto(idGen.getId(),topic,timestamp,serviceName,studentAnswerDto);
        messageSender.send(topic,messageDto);

    }
}
