/*
 * Records a teacher's marking of one student answer and then updates the state that depends on it.
 * correctQuestion loads the answer and the student's release task, then updateQuestionRecord
 * writes the marking fields and replaces enclosure markings. It then re-reads all of the student's
 * answers for that work and release. If every other subjective answer is already marked, it moves
 * the task to the review state and bumps a per-release review counter. When the answer update
 * touched a row, it publishes the re-read answers on the student marking topic.
 */
package net.weltato.work.service;

import com.we.base.common.enums.AnswerCorrectEnum;
import com.we.base.common.enums.TopicTypeEnum;
import com.we.base.common.enums.question.QuestionBaseTypeEnum;
import com.we.base.enclosure.param.EnclosureMarkingAddParam;
import com.we.base.enclosure.service.IEnclosureMarkingBaseService;
import com.we.base.message.dto.MessageDto;
import com.we.base.message.service.IMessageSender;
import com.we.base.release.dto.ReleaseTaskDto;
import com.we.base.release.service.IReleaseTaskBaseService;
import com.we.biz.submit.form.StudentAnswerDto;
import com.we.core.common.util.DateTimeUtil;
import com.we.core.common.util.JsonUtil;
import com.we.core.common.util.Util;
import com.we.core.db.idgen.IIdGen;
import com.we.count.service.CountService;

import java.util.List;

import net.weltato.assignmentsheet.enums.CountTypeEnum;
import net.weltato.business.matching.dto.AnswerDto;
import net.weltato.business.matching.enums.MatchingExercisesStateEnum;
import net.weltato.business.matching.param.AnswerUpdateForm;
import net.weltato.business.matching.service.IAnswerBaseService;
import net.weltato.work.form.CorrectQuestionBizParam;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class AnswerMarkBizService implements IAnswerMarkBizService {

    private static final Logger log = LoggerFactory.getLogger(AnswerMarkBizService.class);
    @Autowired
    private IIdGen idGen;
    @Autowired
    private CountService countService;

    @Autowired
    private IMessageSender messageSender;

    @Autowired
    private IAnswerBaseService answerBaseService;
    @Autowired
    private IReleaseTaskBaseService releaseTaskBaseService;

    @Autowired
    private IEnclosureMarkingBaseService enclosureMarkingBaseService;

    /**
     * Takes the service.name property, falling back to the service.name entry of the
     * configProperties bean; it becomes the sender name in published messages.
     */
    @Value("${service.name:#{configProperties['service.name']}}")
    private String serviceName;

    // region 批阅答题

    /**
     * 批阅答题；
     *
     * @param form
     * @return
     */
    @Override
    public int correctQuestion(CorrectQuestionBizParam form) {
        // Logs the whole form as JSON at info level before any lookup.
        log.info("-new-correctQuestion" + JsonUtil.toJson(form));
        AnswerDto answerDto = answerBaseService.get(form.getAnswerId());
        // The task is keyed by release id and the answer's creator, so it is the task of the
        // student who wrote this answer.
        ReleaseTaskDto taskDto = releaseTaskBaseService.getDto(answerDto.getReleaseId(), answerDto.getCreaterId());
        return updateQuestionRecord(form, answerDto, taskDto);
    }

    /**
     * step2:修改对应的批阅数据；
     * 1、 修改作业答案数据answer表，正确与否，附件批阅，优秀与否，单题得分
     * 2、 判断此学生答案是否作业全部批阅完成，如果全部完成，修改学生批阅状态
     *
     * @param form
     * @param answerDto 要批阅的题
     * @param taskDto
     * @return
     */
    private int updateQuestionRecord(CorrectQuestionBizParam form, AnswerDto answerDto, ReleaseTaskDto taskDto) {

        //1、修改作业批阅数据
        int i = answerBaseService.updateOneById(buildAnswerUpdateForm(form));

        //批阅附件
        List<EnclosureMarkingAddParam> enclosureMarkings = form.getEnclosureMarkings();
        // For each marking that has a path and a fromId, existing markings with that fromId are
        // deleted before the whole list is added. Markings lacking either are added without
        // removing older ones.
        if (!Util.isEmpty(enclosureMarkings)) {
            enclosureMarkings.forEach(p -> {
                if (!Util.isEmpty(p.getPath()) && !Util.isEmpty(p) && !Util.isEmpty(p.getFromId())) {
                    enclosureMarkingBaseService.deleteByFromId(p.getFromId());
                }
            });
            enclosureMarkingBaseService.addBatch(enclosureMarkings);
        }

        //2、检查该学生是否全部阅完作业
        List<AnswerDto> answerDtos = answerBaseService.getAnswers(answerDto.getWorkId(), answerDto.getCreaterId(), answerDto.getReleaseId());
        // The state check runs first, so a task already in review skips getMarkingStatus and is
        // neither updated nor counted again. The review counter therefore grows at most once per
        // student transition.
        boolean allReviewedMark = taskDto.getState() != MatchingExercisesStateEnum.REVIEW.intKey()
                && getMarkingStatus(answerDtos, answerDto.getId());
        if (allReviewedMark) {
            //修改为批阅
            releaseTaskBaseService.updateState(answerDto.getReleaseId(), answerDto.getCreaterId(), MatchingExercisesStateEnum.REVIEW.intKey());
            // Increments the release-level review count under the REVIEW count type.
            countService.incr(answerDto.getReleaseId(), CountTypeEnum.REVIEW.key());
        }
        // Sending depends only on the answer update succeeding, not on whether the task changed
        // state, so each marked question sends its own message.
        if (i > 0) {
            //发送主观一道题完成批阅，阅卷结果发送给学生
            String topic = TopicTypeEnum.WORK_STUDENT_MARKING_TOPIC.value();
            Long timestamp = DateTimeUtil.nowDateTime().getTime();
            StudentAnswerDto studentAnswerDto = new StudentAnswerDto();
            studentAnswerDto.setAnswerDtos(answerDtos);
            studentAnswerDto.setUpdateQuestionId(answerDto.getQuestionId());
            // Each message gets a fresh id from the id generator, the current time in milliseconds
            // and the configured service name.
            MessageDto messageDto = new MessageDto(idGen.getId(), topic, timestamp, serviceName, studentAnswerDto);
            messageSender.send(topic, messageDto);
        }
        return i;
    }

    /**
     * Copies only the answer id, score, excellent flag and correct value; other answer columns are
     * not set in this form.
     */
    private AnswerUpdateForm buildAnswerUpdateForm(CorrectQuestionBizParam form) {
        AnswerUpdateForm answerUpdateForm = new AnswerUpdateForm();
        answerUpdateForm.setId(form.getAnswerId());
        answerUpdateForm.setGainScore(form.getGainScore());
        answerUpdateForm.setExcellentAnswer(form.getExcellentAnswer());
        answerUpdateForm.setCorrect(form.getCorrect());
        return answerUpdateForm;
    }


    /**
     * 取学生此作业的主观题批阅状态；
     *
     * @param answerDtos
     * @param currentAnswerId 当前提交的AnswerId
     * @return
     */
    private boolean getMarkingStatus(List<AnswerDto> answerDtos, long currentAnswerId) {
        // Returns true when no subjective answer other than the current one still has the default
        // correct value. Non-subjective answers and an empty list both count as done. Example:
        // subjective answers A (current, default) and B (right) give true; if B were still default
        // it gives false.
        return !answerDtos.stream()
                .filter(p -> p.getBaseType().equals(QuestionBaseTypeEnum.SUBJECTIVE.key()))
                .filter(p -> p.getId() != currentAnswerId)
                .filter(p -> p.getCorrect() == AnswerCorrectEnum.DEFAULT.intKey())
                .findAny()
                .isPresent();

    }
// endregion

}
