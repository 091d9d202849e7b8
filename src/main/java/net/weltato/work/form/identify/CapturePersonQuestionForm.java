/*
 * Request body turning one captured question into a personal question; questionId is a string,
 * term and subject are numeric, and the question parts travel as text.
 */
package net.weltato.work.form.identify;

import com.we.base.common.param.BaseParam;

import lombok.Data;

/**
 * 由采集的题目生成个人题目
 */
@Data
public class CapturePersonQuestionForm extends BaseParam {

    /**
     * 采集识别的题目id（第三方题目id）
     */
    private String questionId;

    private long termId;

    private long subjectId;

    private String navigationCode;

    private String questionContent;

    private String questionAnswer;

    private String questionAnalysis;

    private String questionKnowledge;
}
