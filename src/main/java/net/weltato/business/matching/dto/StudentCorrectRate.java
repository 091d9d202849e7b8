/*
 * Pairs a student id with that student's correct rate.
 */
package net.weltato.business.matching.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 学生正确率
 */
@Data
public class StudentCorrectRate implements Serializable {
    private long studentId;
    /** 正确率 */
    private double correctRate;
}
