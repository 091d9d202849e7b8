package net.weltato.assignmentsheet.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 新增评论
 */
@Data
public class CommentAddParam implements Serializable {
	/** 评论对象id */
	private long objectId;
	/** 评论对象类型，为空时为作业册学生作答 */
	private Integer objectType;
	/** 评论内容 */
	private String content;
	/** 评论人 */
	private long createrId;
}
