/*
 * Maps table be_repeatedly_answer, which holds a student's answer to one classroom question asked
 * again during a classroom record, tied to the work, release, class and teacher. useTime is a
 * String here but an int in ClassroomQuestionAnswerDto, so copying between the two needs a
 * conversion.
 */
package net.weltato.business.matching.entity;

import com.we.core.db.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 抛题重做答案
 */
@Entity
@Table(name = "be_repeatedly_answer")
@Data
@EqualsAndHashCode(callSuper = true)
public class RepeatedlyAnswerEntity extends BaseEntity {
    @Column
    private long workId;
    @Column
    private long releaseId;
    @Column
    private long classId;
    /** 课堂记录 */
    @Column
    private long classroomRecordId;
    /** 课堂题id */
    @Column
    private long questionId;
    /** 答案 */
    @Column
    private String answer;
    /** 用时 */
    @Column
    private String useTime;
    /** 学生 */
    @Column
    private long createrId;
    /** 老师 */
    @Column
    private long teacherId;
}
