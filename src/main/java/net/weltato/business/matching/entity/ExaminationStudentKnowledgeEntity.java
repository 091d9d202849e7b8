/*
 * Maps table be_examination_student_knowledge, which holds one student's scoring rate and correct
 * rate on one knowledge point in one exam release. Equality also covers the BaseEntity fields. The
 * ability and method tables identify their item by a long id, but here the point is identified by
 * a String code.
 */
package net.weltato.business.matching.entity;

import com.we.core.db.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 学生一次考试的知识点掌握
 */
@Entity
@Table(name = "be_examination_student_knowledge")
@Data
@EqualsAndHashCode(callSuper = true)
public class ExaminationStudentKnowledgeEntity extends BaseEntity {
    @Column
    private long workId;
    @Column
    private long releaseId;
    @Column
    private long classId;
    @Column
    private long termId;
    @Column
    private long subjectId;
    /** 知识点编码 */
    @Column
    private String knowledgeCode;
    /** 学生 */
    @Column
    private long createrId;
    /** 得分率 */
    @Column
    private double scoringRate;
    /** 正确率 */
    @Column
    private double correctRate;
}
