/*
 * Maps table be_examination_statis, which holds one class's headcounts and its full, highest,
 * lowest and average scores for one exam work. Lombok's equals and hashCode also compare the
 * BaseEntity fields because callSuper is true.
 */
package net.weltato.business.matching.entity;

import com.we.core.db.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 班级一次考试的统计
 */
@Entity
@Table(name = "be_examination_statis")
@Data
@EqualsAndHashCode(callSuper = true)
public class ExaminationStatisEntity extends BaseEntity {
    @Column
    private long workId;
    @Column
    private long classId;
    @Column
    private long termId;
    @Column
    private long subjectId;
    /** 班级人数 */
    @Column
    private int classSize;
    /** 参考人数 */
    @Column
    private int participantNumber;
    /** 缺考人数 */
    @Column
    private int nonParticipantNumber;
    /** 满分 */
    @Column
    private double totalScore;
    /** 最高分 */
    @Column
    private double maxScore;
    /** 最低分 */
    @Column
    private double minScore;
    /** 平均分 */
    @Column
    private double avgScore;
}
