/*
 * Transfer form of a classroom question. It has the same question fields as
 * ClassroomQuestionEntity, and also declares id, timestamps, delete mark and app id as plain
 * fields.
 */
package net.weltato.business.matching.dto.classroom;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 课堂题
 */
@Data
public class ClassroomQuestionDto implements Serializable {
    private long id;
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
    private Date createTime;
    private Date updateTime;
    private boolean deleteMark;
    private long appId;
}
