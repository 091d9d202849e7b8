/*
 * Maps table pti_question_relation, where each row links a master id and question id to a slave id
 * and question id. An int column records the slave side's thirdparty type.
 */
package net.weltato.identify.entity;

import com.we.core.db.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Entity
@Table(name = "pti_question_relation")
@Data
@EqualsAndHashCode(callSuper = true)
public class PtiQuestionRelationEntity extends BaseEntity {

	@Column
	private long masterId;
	@Column
	private long masterQuestionId;
	@Column
	private long slaveId;
	@Column
	private long slaveQuestionId;
	@Column
	private int slaveThirdpartyType;
}
