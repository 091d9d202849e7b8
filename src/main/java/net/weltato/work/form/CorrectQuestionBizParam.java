/*
 * Request to mark one answer: which answer, release and question, the correctness code, the score
 * awarded, the excellent flag and any markings drawn on attachments.
 */
package net.weltato.work.form;

import com.we.base.common.param.BaseParam;
import com.we.base.enclosure.param.EnclosureMarkingAddParam;

import java.util.List;

import lombok.Data;

/**
 * 批阅一道作答：对错、得分、是否优秀，及附件批注
 */
@Data
public class CorrectQuestionBizParam extends BaseParam {

    private long answerId;

    private long releaseId;

    private long questionId;

    /**
     * 见 AnswerCorrectEnum
     */
    private int correct;

    private double gainScore;

    private int excellentAnswer;

    /**
     * One marking add-parameter per mark placed on the answer's attachments.
     */
    private List<EnclosureMarkingAddParam> enclosureMarkings;
}
