/*
 * JPA entity for pq_exam_step_size, holding one score value per exam and type. @Data generates
 * accessors, and equality also compares BaseEntity's fields.
 */
package net.weltato.report.entity;

import com.we.core.db.entity.BaseEntity;
import lombok.Data;
import lombok.EqualsAndHashCode;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "pq_exam_step_size")
@Data
@EqualsAndHashCode(callSuper = true)
/**
 * 考试分数的步长
 */
public class ExamStepSizeEntity extends BaseEntity {
    @Column
    private long examId;
    @Column
    private int type;
    @Column
    private double score;
}
