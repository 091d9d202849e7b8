/*
 * Holds one redo answer for a classroom question. It records the student as createrId and the
 * teacher as teacherId, and both are primitives that default to 0.
 */
package net.weltato.business.matching.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 新增抛题重做答案
 */
@Data
public class RepeatedlyAnswerAddParam implements Serializable {
    private long workId;
    private long releaseId;
    private long classId;
    /** 课堂记录 */
    private long classroomRecordId;
    /** 课堂题id */
    private long questionId;
    /** 答案 */
    private String answer;
    /** 用时 */
    private String useTime;
    /** 学生 */
    private long createrId;
    /** 老师 */
    private long teacherId;
}
