/*
 * Serializable assignment sheet record linked to a work, with term, subject, deadline and a
 * confirm-state flag.
 */
package net.weltato.assignmentsheet.dto;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 作业册
 */
@Data
public class AssignmentSheetDto implements Serializable {
	private long id;
	/** 作业id */
	private long workId;
	/** 学段 */
	private long termId;
	/** 学科 */
	private long subjectId;
	/** 截止时间 */
	private Date endTime;
	/** 是否需要确认（AssignmengSheetConfirmStateEnum） */
	private int confirmState;
	/**
	 * Creation and last-update times of the record.
	 */
	private Date createTime;
	private Date updateTime;
}
