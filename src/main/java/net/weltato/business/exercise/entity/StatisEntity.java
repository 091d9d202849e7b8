/*
 * Maps one row of be_statis, keyed by termId, subjectId and createrId; Lombok equality includes
 * the fields inherited from BaseEntity.
 */
package net.weltato.business.exercise.entity;

import com.we.core.db.entity.BaseEntity;
import lombok.Data;
import lombok.EqualsAndHashCode;

import javax.persistence.Column;
import javax.persistence.Table;

/**
 * <p>
 * 统计
 * </p>
 *
 */
@Table(name = "be_statis")
@Data
@EqualsAndHashCode(callSuper = true)
public class StatisEntity extends BaseEntity {
    @Column
    private long termId;
    @Column
    private long subjectId;
    @Column
    private int correctNumber;
    @Column
    private int exerciseNumber;
    /**
     * usedTime is a String here, unlike the float usedTime in ResultEntity.
     */
    @Column
    private String usedTime;
    @Column
    private long createrId;
}
