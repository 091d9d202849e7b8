/*
 * JPA entity for table be_question_basket, recording one question's entry in a basket: question id
 * and type, position, creator id and how it was added.
 */
package net.weltato.business.matching.entity;

import com.we.core.db.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Lombok generates accessors, and its equality includes BaseEntity's fields as well as these.
 */
@Entity
@Table(name = "be_question_basket")
@Data
@ToString
@EqualsAndHashCode(callSuper = true)
public class QuestionBasketEntity extends BaseEntity
{
	@Column
	private long questionId;
	@Column
	private int questionType;
	@Column
    private int orderNumber;
	@Column
    private long createrId;
	@Column
    private int basketType;//类型 0 系统默认 1手动选入
}
