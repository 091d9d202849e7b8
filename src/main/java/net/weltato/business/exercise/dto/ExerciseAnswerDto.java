/*
 * Submission of a whole exercise: the exercise and class it belongs to, the total time and the
 * list of small-question answers.
 */
package net.weltato.business.exercise.dto;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 一次练习的作答
 */
@Data
public class ExerciseAnswerDto implements Serializable {
    private long exerciseId;
    /** 班级id */
    private long classId;
    /** 总用时 */
    private Float totalUsedTime;
    /** 作答列表 */
    private List<AnswerDto> answerList;
}
