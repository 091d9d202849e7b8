/*
 * Comment on an object, with the same content fields as CommentEntity plus the commenter's name
 * and role for display; objectType tells what kind of object objectId refers to.
 */
package net.weltato.assignmentsheet.dto;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 评论
 */
@Data
public class CommentDto implements Serializable {
	private long id;
	/** 评论对象id */
	private long objectId;
	/** 评论对象类型（CommentObjectTypeEnum） */
	private int objectType;
	/** 评论内容 */
	private String content;
	/** 评论人 */
	private long createrId;
	/** 评论人姓名 */
	private String createrName;
	/** 评论人角色 */
	private String roleName;
	/** 评论时间 */
	private Date createTime;
}
