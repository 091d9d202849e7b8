/*
 * Records one repeated attempt: the question id, student id, answer text and seconds used, without
 * attachments.
 */
package net.weltato.work.dto.classroom;

import java.io.Serializable;

import lombok.Data;

/**
 * 课堂记录上传的多次作答（xml 元素 classroomQuestionRepeatedlyAnswer）
 */
@Data
public class ClassroomQuestionRepeatedlyAnswerBizDto implements Serializable {

    private long classroomQuestionId;

    private long studentId;

    private String answer;

    /**
     * 用时（秒）
     */
    private int useTime;
}
