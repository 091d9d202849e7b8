/*
 * JPA entity for table bw_screenshot: a screenshot tied to a classroom record and a prepare id,
 * with its image path, answer, problem type and option count. Lombok equality also covers the
 * BaseEntity fields.
 */
package net.weltato.problem.entity;

import com.we.core.db.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Entity
@Table(name = "bw_screenshot")
@Data
@EqualsAndHashCode(callSuper = true)
public class ScreenshotEntity extends BaseEntity {

	@Column
	private long classroomRecordId;

	@Column
	private long prepareId;

	@Column
	private String  path;

	@Column
	private String answer;

	/**
	 * Being primitives, proType and optionNum read as 0 when unset.
	 */
	@Column
	private int  proType;

	@Column
	private int optionNum;
}
