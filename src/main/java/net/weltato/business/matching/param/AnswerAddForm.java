/*
 * Collects what is needed to record one student's answer to one question of a released work: the
 * answer, its correction and score, timing, difficulty, class and position. The multi-correction
 * part travels as a nested AnswerCorrectMoreAddParam, which is a reference and so may be null.
 */
package net.weltato.business.matching.param;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 新增作答
 */
@Data
public class AnswerAddForm implements Serializable {
    /** 练习id */
    private long exerciseId;
    /** 小题id */
    private long questionId;
    /** 答案 */
    private String answer;
    /** 批改结果 */
    private int correct;
    /** 效率 */
    private String efficiency;
    /** 所用时间 */
    private String useTime;
    private long workId;
    private long releaseId;
    /** 作答学生 */
    private long createrId;
    /** 难度 */
    private int diff;
    /** 得分 */
    private double gainScore;
    private long classId;
    /** 优秀作答 */
    private int excellentAnswer;
    /** 错因 */
    private long errorTypeId;
    /** 题号 */
    private int orderNumber;
    /** 题目的基础题型 */
    private String baseType;
    /** 作答时间 */
    private Date createTime;
    /** 多处批改 */
    private AnswerCorrectMoreAddParam answerCorrectMoreAddParam;
}
