/*
 * Holds one class member's exam result. gainScore is a primitive, so a student who did not take
 * the exam still carries a value, zero unless it is set.
 */
package net.weltato.work.dto.examination;

import java.io.Serializable;

import lombok.Data;

/**
 * 班级学生的考试成绩
 */
@Data
public class ExamStudentGradeResult implements Serializable {

    private Long userId;

    private String fullName;

    /**
     * 是否参加了考试
     */
    private boolean takeMark;

    private double gainScore;
}
