/*
 * Persistent row of the be_answer table that records one answer to a question within an exercise,
 * with correctness, timing, score, difficulty and work, release and class references. Lombok
 * generates accessors, and equality also covers the BaseEntity fields. Two transient fields carry
 * enclosure markings and a base type in memory only.
 */
package net.weltato.business.exercise.entity;

import com.we.base.enclosure.param.EnclosureMarkingAddParam;
import com.we.core.db.entity.BaseEntity;

import java.util.List;

import javax.persistence.Column;
import javax.persistence.Table;
import javax.persistence.Transient;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Table(name = "be_answer")
@Data
@EqualsAndHashCode(callSuper = true)
public class AnswerEntity extends BaseEntity {
	/**
	 * 练习id
	 */
	@Column
	private long exerciseId;
	/**
	 * 小题id
	 */
	@Column
	private long questionId;
	
	/**
	 * 答案
	 */
	@Column
	private String answer;
	
	/**
	 * 是否正确
	 */
	@Column(name="is_correct")
	private int correct;
	
	/**
	 * 效率
	 */
	@Column
	private float efficiency;
	
	/**
	 * 所用时间
	 */
	@Column
	private float useTime;
	
	
	/**
	 * 作业id
	 */
	@Column
	private long workId;
	
	/**
	 * 作业发布id
	 */
	@Column
	private long releaseId;
	
	/**
	 * 增加者
	 */
	@Column
	private long createrId;
	
	/**
	 * 难度
	 */
	@Column
	private int diff;
	
	/**
	 * 该题的得分
	 */
	@Column
	private float gainScore;
	
	/**
	 * 班级id
	 */
	@Column
	private long classId;

	/**
	 * An int column mapped under its default name, with no doc comment of its own.
	 */
	@Column
	private int excellentAnswer;
	
	/**
	 * Not persisted, so any enclosures must be filled and read in memory by the callers.
	 */
	@Transient
	private List<EnclosureMarkingAddParam> answerEnclosures;

	/**
	 * Also not persisted, so its value is lost when the entity is reloaded from the table.
	 */
	@Transient
	private String baseType;
	
}
