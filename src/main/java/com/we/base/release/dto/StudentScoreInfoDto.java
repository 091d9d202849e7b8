/*
 * Serializable record of one student's score within a class, with plain accessors and
 * Lombok-generated equality over all three fields.
 */
package com.we.base.release.dto;

import lombok.EqualsAndHashCode;
import lombok.ToString;

import java.io.Serializable;

@EqualsAndHashCode
@ToString
public class StudentScoreInfoDto implements Serializable {
    private Long studentId;
    /**
     * Boxed Double, so a missing score reads as null; unboxing it without a check throws
     * NullPointerException.
     */
    private Double score;
    private Long classId;

    public Long getStudentId() {
        return this.studentId;
    }

    public Double getScore() {
        return this.score;
    }

    public Long getClassId() {
        return this.classId;
    }

    public void setStudentId(Long studentId) {
        this.studentId = studentId;
    }

    public void setScore(Double score) {
        this.score = score;
    }

    public void setClassId(Long classId) {
        this.classId = classId;
    }

}
