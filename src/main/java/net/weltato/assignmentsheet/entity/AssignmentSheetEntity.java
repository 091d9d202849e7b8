/*
 * JPA entity for bw_assignment_sheet tying a work id to a term, subject, end time, confirm state
 * and creator.
 */
package net.weltato.assignmentsheet.entity;

import com.we.core.db.entity.BaseEntity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 
 * <p>
 * Title: AssignmentSheetEntity
 * </p>
 * 
 * <p>
 * Description: 作业册
 * </p>
 * 
 */
@Entity
@Table(name = "bw_assignment_sheet")
@Data
@EqualsAndHashCode(callSuper = true)
public class AssignmentSheetEntity extends BaseEntity {

	/**
	 * This is the key AssignmentSheetBaseDao.getByWordId searches on.
	 */
	@Column
	private long workId;

	@Column
	private long termId;

	@Column
	private long subjectId;

	@Column
	private Date endTime;

	/**
	 * Held as a plain int; the meaning of its values is not defined in this class.
	 */
	@Column
	private int confirmState;
	@Column
	private long createrId;
}
