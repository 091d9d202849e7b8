package net.weltato.assignmentsheet.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 查询学生作业册作答
 */
@Data
public class AssignSheetAnswerQueryParam implements Serializable {
	/** 作业id */
	private long workId;
	/** 学生id */
	private long studentId;
	/** 学生任务id，为空时取最后一次作答 */
	private Long taskId;
}
