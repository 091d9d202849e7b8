/*
 * JPA entity for pq_exam_score_line, a named score line within an exam. @Data supplies accessors,
 * and the equals/hashCode override also brings BaseEntity's fields into the comparison.
 */
package net.weltato.report.entity;

import com.we.core.db.entity.BaseEntity;
import lombok.Data;
import lombok.EqualsAndHashCode;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "pq_exam_score_line")
@Data
@EqualsAndHashCode(callSuper = true)
public class ExamScoreLineEntity extends BaseEntity {


    @Column
    private String scoreLineName;

    @Column
    private long examId;

    @Column
    private int type;

    @Column
    private int subjectCategory;

    @Column
    private double score;

    @Column
    private int percentage;

    @Column
    private int sort;

}
