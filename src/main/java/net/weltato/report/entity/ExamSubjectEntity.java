/*
 * JPA entity for pq_exam_subject, linking an exam to a subject with its full score, pass score and
 * topic pack. Lombok generates accessors and equality, and equality includes BaseEntity's fields.
 */
package net.weltato.report.entity;

import com.we.core.db.entity.BaseEntity;
import lombok.Data;
import lombok.EqualsAndHashCode;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Data
@EqualsAndHashCode(callSuper = true)
@Table(name = "pq_exam_subject")
/**
 * 定义考试的带参加的科目
 */
public class ExamSubjectEntity extends BaseEntity {


    @Column
    private long examId;

    @Column
    private int subjectCategory;

    @Column
    private long subjectId;

    @Column
    private int termId;

    @Column
    private long topicPackId;

    @Column
    private double score;

    @Column
    private double passScore;

    @Column
    private String excelName;

}
