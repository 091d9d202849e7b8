package net.weltato.assignmentsheet.entity;

import com.we.core.db.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 评论（老师对学生作答的评论）
 */
@Entity
@Table(name = "bw_comment")
@Data
@EqualsAndHashCode(callSuper = true)
public class CommentEntity extends BaseEntity {
	/** 评论对象id */
	@Column
	private long objectId;
	/** 评论对象类型（CommentObjectTypeEnum） */
	@Column
	private int objectType;
	/** 评论内容 */
	@Column
	private String content;
	/** 评论人 */
	@Column
	private long createrId;
}
