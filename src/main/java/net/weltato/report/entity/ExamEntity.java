/*
 * Persists an exam in pq_exam, with one @Column per field. Because of callSuper = true, Lombok's
 * equals and hashCode also compare the BaseEntity superclass state, so two exams that differ only
 * in inherited fields are unequal.
 */
package net.weltato.report.entity;

import com.we.core.db.entity.BaseEntity;
import lombok.Data;
import lombok.EqualsAndHashCode;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 考试
 */
@Entity
@Data
@EqualsAndHashCode(callSuper = true)
@Table(name = "pq_exam")
public class ExamEntity extends BaseEntity {

    @Column
    private String examName;

    @Column
    private int termId;

    @Column
    private int examType;

    @Column
    private int subjectCategoryType;

    @Column
    private String termYear;

    @Column
    private String semester;

    @Column
    private long createrId;
}
