package net.weltato.assignmentsheet.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 评论查询条件
 */
@Data
public class CommentSelectParam implements Serializable {
	/** 评论对象id */
	private long objectId;
	/** 评论对象类型 */
	private int objectType;
}
