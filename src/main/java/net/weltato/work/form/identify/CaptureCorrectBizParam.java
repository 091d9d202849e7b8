/*
 * Extends CorrectQuestionBizParam with the capture record, student and wrong-question ids that
 * locate the answer.
 */
package net.weltato.work.form.identify;

import lombok.Data;
import net.weltato.work.form.CorrectQuestionBizParam;

/**
 * 采集作业中把一道作答判为错（或对）
 */
@Data
public class CaptureCorrectBizParam extends CorrectQuestionBizParam {

    /**
     * 采集记录
     */
    private long identifyId;

    private long studentId;

    private long wrongId;
}
