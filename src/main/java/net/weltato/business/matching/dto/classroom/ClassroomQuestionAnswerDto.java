/*
 * Holds one student's answer to a classroom question, with the time used stored as an int.
 */
package net.weltato.business.matching.dto.classroom;

import java.io.Serializable;

import lombok.Data;

/**
 * 课堂题的学生作答
 */
@Data
public class ClassroomQuestionAnswerDto implements Serializable {
    private long studentId;
    private long classroomQuestionId;
    private String answer;
    private int useTime;
}
