/*
 * Maps one row of be_result, tied to an exercise and its creator, with Lombok accessors and
 * equality that includes the fields inherited from BaseEntity.
 */
package net.weltato.business.exercise.entity;

import com.we.core.db.entity.BaseEntity;
import lombok.Data;
import lombok.EqualsAndHashCode;

import javax.persistence.Column;
import javax.persistence.Table;

/**
 * <p>
 * 试卷结果记录
 * </p>
 *
 */
@Table(name = "be_result")
@Data
@EqualsAndHashCode(callSuper = true)
public class ResultEntity extends BaseEntity {
    @Column
    private  long createrId;
    @Column
    private  long exerciseId;
    @Column
    private  float accuracy;
    @Column
    private  int correctNumber;
    @Column
    private  float usedTime;
    /**
     * week, month and year are kept as separate int columns rather than as one date.
     */
    @Column
    private int week;
    @Column
    private int year;
    @Column
    private int month;
    @Column
    private long termId;
    @Column
    private long subjectId;
    @Column
    private int questionNumber;
}
