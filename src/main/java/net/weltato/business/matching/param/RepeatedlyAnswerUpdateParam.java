/*
 * Changes a redo answer. Only id is a primitive. Every other field is a wrapper or a String and
 * can be null, which lets a caller tell an unset value from 0.
 */
package net.weltato.business.matching.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 修改抛题重做答案
 */
@Data
public class RepeatedlyAnswerUpdateParam implements Serializable {
    private long id;
    private Long workId;
    private Long releaseId;
    private Long classId;
    /** 课堂记录 */
    private Long classroomRecordId;
    /** 课堂题id */
    private Long questionId;
    /** 答案 */
    private String answer;
    /** 用时 */
    private String useTime;
    /** 学生 */
    private Long createrId;
    /** 老师 */
    private Long teacherId;
}
