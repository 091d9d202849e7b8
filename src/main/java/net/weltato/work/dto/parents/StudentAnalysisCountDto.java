/*
 * Holds one subject's row in a student's learning statistics. Three constructors fill the fields
 * each kind of row uses. Homework rows set task and finished counts, finished rate and accuracy.
 * Self-assessment rows set task and finished counts, question count, time and accuracy. Practice
 * rows set question count, time and accuracy. Any field a constructor leaves out keeps the Java
 * default of 0 or null, and printNumber, microLessionNumber and exerciseQuestionNumber are filled
 * only through their setters.
 */
package net.weltato.work.dto.parents;

import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 学生学习统计：按学科的作业、自主测评、练习情况，以及打印、微课、练习题总量
 */
@Data
@NoArgsConstructor
public class StudentAnalysisCountDto implements Serializable {

    private Long subjectId;

    private String subjectName;

    /**
     * 任务数
     */
    private int taskNumber;

    /**
     * 完成数
     */
    private int finishedNumber;

    /**
     * 完成率（百分数）
     */
    private int finishedRate;

    private int questionNumber;

    /**
     * 用时（秒）
     */
    private int usedTime;

    /**
     * 平均正确率
     */
    private double accuracy;

    /**
     * 打印错题次数
     */
    private int printNumber;

    /**
     * 观看微课次数
     */
    private int microLessionNumber;

    /**
     * 练习题总量
     */
    private long exerciseQuestionNumber;

    /**
     * 作业：任务数、完成数、完成率、平均正确率
     */
    public StudentAnalysisCountDto(Long subjectId, String subjectName, int taskNumber, int finishedNumber, int finishedRate, double accuracy) {
        // finishedRate is stored as given; nothing here works it out from finishedNumber over
        // taskNumber.
        this.subjectId = subjectId;
        this.subjectName = subjectName;
        this.taskNumber = taskNumber;
        this.finishedNumber = finishedNumber;
        this.finishedRate = finishedRate;
        this.accuracy = accuracy;
    }

    /**
     * 自主测评：任务数、完成数、题量、用时、平均正确率
     */
    public StudentAnalysisCountDto(Long subjectId, String subjectName, int taskNumber, int finishedNumber, int questionNumber, int usedTime, double accuracy) {
        // The overloads differ by argument count: six arguments give a homework row, seven a
        // self-assessment row and five a practice row. For example, (id, name, 10, 8, 80, 0.9)
        // builds a homework row with finishedRate 80.
        this.subjectId = subjectId;
        this.subjectName = subjectName;
        this.taskNumber = taskNumber;
        this.finishedNumber = finishedNumber;
        this.questionNumber = questionNumber;
        this.usedTime = usedTime;
        this.accuracy = accuracy;
    }

    /**
     * 练习：题量、用时、平均正确率
     */
    public StudentAnalysisCountDto(Long subjectId, String subjectName, int questionNumber, int usedTime, double accuracy) {
        // A practice row has no task count, so taskNumber and finishedNumber stay 0.
        this.subjectId = subjectId;
        this.subjectName = subjectName;
        this.questionNumber = questionNumber;
        this.usedTime = usedTime;
        this.accuracy = accuracy;
    }
}
