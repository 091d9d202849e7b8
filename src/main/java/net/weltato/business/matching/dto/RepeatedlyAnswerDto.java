/*
 * A student's answer to a question posed again during a class session. It is tied to the classroom
 * record, the question, the student and the teacher, and RepeatedlyAnswerBaseDao returns it in
 * pages.
 */
package net.weltato.business.matching.dto;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 抛题重做答案
 */
@Data
public class RepeatedlyAnswerDto implements Serializable {
    private long id;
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
    private Date createTime;
    private Date updateTime;
    private boolean deleteMark;
    private long appId;
}
