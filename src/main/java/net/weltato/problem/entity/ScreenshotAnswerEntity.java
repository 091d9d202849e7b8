/*
 * JPA entity for table bw_screenshot_answer, holding one student's answer to a screenshot with its
 * state, timing, file path and error type. Lombok generates the accessors, and equality also
 * compares the BaseEntity fields.
 */
package net.weltato.problem.entity;

import com.we.core.db.entity.BaseEntity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Entity
@Table(name = "bw_screenshot_answer")
@Data
@EqualsAndHashCode(callSuper = true)
public class ScreenshotAnswerEntity extends BaseEntity {

	/**
	 * The primitive id, state and type columns hold 0, not null, when they are never set.
	 */
	@Column
	private long screenshotId;

	@Column
	private long studentId;

	@Column
	private String answer;

	@Column
	private int state;

	@Column
	private String filePath;

	@Column
	private String remark;

	@Column
	private Date submitTime;
	@Column
	private int answerType;
	@Column
	private int useTime;//用时
	@Column
	private long errorTypeId;
	@Column
	private String navigationCode;

}
