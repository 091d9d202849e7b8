package net.weltato.assignmentsheet.param;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 新增作业册
 */
@Data
public class AssignmentSheetAddParam implements Serializable {
	/** 作业id */
	private long workId;
	/** 学段 */
	private long termId;
	/** 学科 */
	private long subjectId;
	/** 截止时间 */
	private Date endTime;
	/** 是否需要确认 */
	private int confirmState;
	/** 布置老师 */
	private long userId;
	/** 创建人 */
	private long createrId;
}
