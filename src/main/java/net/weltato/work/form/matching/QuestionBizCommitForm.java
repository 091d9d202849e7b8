/*
 * One question's answer inside MatchingExercisesBizCommitForm.questionBizCommitFormList, with
 * answer text, attachments and an optional judged result; useTime is a String here, unlike the int
 * on the parent form.
 */
package net.weltato.work.form.matching;

import com.we.biz.submit.form.ExtendedProperties;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 一道题的作答
 */
@Data
public class QuestionBizCommitForm implements Serializable {

    private long questionId;

    private long studentId;

    private String typeCode;

    /**
     * 作答内容
     */
    private String answer;

    /**
     * 用时（秒）
     */
    private String useTime;

    /**
     * 作答附件
     */
    private List<AnswerEnclosureCommitForm> answerEnclosures;

    /**
     * 已判定的结果，为空时按答案自动批改
     */
    private ExtendedProperties extPro;
}
