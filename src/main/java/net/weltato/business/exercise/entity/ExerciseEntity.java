/*
 * Maps one row of the be_exercise table, and Lombok generates its accessors, toString, equals and
 * hashCode; equality also compares the fields inherited from BaseEntity.
 */
package net.weltato.business.exercise.entity;

import com.we.core.db.entity.BaseEntity;
import lombok.Data;
import lombok.EqualsAndHashCode;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Table;

/**
 * <p>
 * 试卷记录
 * </p>
 *
 */
@Table(name = "be_exercise")
@Data
@EqualsAndHashCode(callSuper = true)
public class ExerciseEntity extends BaseEntity {

	/**
	 * The id, count and status fields are primitives, so an unset value reads as 0 and cannot be
	 * told apart from a stored zero.
	 */
	@Column
	private  long createrId;
    @Column
    private  long workId;
    @Column
    private  int workType;
    @Column
    private  long termId;
    @Column
    private  long subjectId;
    @Column
    private  String navigationCode;
    @Column
    private  int questionNumber;
    @Column
    private  int useTime;
    @Column
    private  String avgDifficulty;
    @Column
    private  int submitStatus;
    @Column
    private  int thirdpartyType;
    /**
     * The two Date fields, unlike the primitives, can stay null.
     */
    @Column
    private  Date endTime;
    @Column
    private  Date parseDateTime;
    @Column
    private  int submitLimit;
    @Column
    private  int subjectiveMark;
    @Column
    private  int reviewStatus;
}
