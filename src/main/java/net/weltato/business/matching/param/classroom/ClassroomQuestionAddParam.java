/*
 * Describes a new classroom question by its image path, question type, option count, answer and
 * score, tied to one classroom record.
 */
package net.weltato.business.matching.param.classroom;

import java.io.Serializable;

import lombok.Data;

/**
 * 新增课堂题
 */
@Data
public class ClassroomQuestionAddParam implements Serializable {
    /** 课堂记录 */
    private long classroomRecordId;
    /** 题目图片 */
    private String path;
    /** 题型 */
    private String baseType;
    /** 选项数 */
    private int optionNum;
    /** 答案 */
    private String answer;
    /** 分值 */
    private double score;
    private long createrId;
}
