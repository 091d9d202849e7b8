/*
 * Maps one row of pq_exam_score, a student's total score in one exam subject, as a JPA entity.
 * Lombok generates accessors and toString, and an equals/hashCode that combines BaseEntity's
 * result with every field declared here.
 */
package net.weltato.report.entity;

import com.we.core.db.entity.BaseEntity;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "pq_exam_score")
@Setter
@Getter
@ToString
@EqualsAndHashCode(callSuper = true)
/**
 * 学生参考班级的每个学生成绩
 */
public class ExamScoreEntity extends BaseEntity {

    @Column
    private long examSubjectId;

    @Column
    private long examId;

    @Column
    private int subjectId;

    @Column
    private long topicPackId;

    @Column
    private long schoolId;

    @Column
    private String schoolName;

    @Column
    private long classId;

    @Column
    private String className;

    @Column
    private String studentName;

    @Column
    private String studentNumber;

    @Column
    private long examNumber;

    /**
     * Primitive columns such as this start at 0 on a new instance, so an unset score looks the
     * same as a real 0.
     */
    @Column
    private double totalScore;

    @Column
    private String areaCode;

    @Column
    private int subjectCategory;

    @Column
    private String provinceName;

    @Column
    private String cityName;

    @Column
    private String districtName;

    @Column
    private long createrId;
}
