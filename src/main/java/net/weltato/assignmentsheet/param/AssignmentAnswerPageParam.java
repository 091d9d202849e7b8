package net.weltato.assignmentsheet.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 分页查询已提交的作业册作答
 */
@Data
public class AssignmentAnswerPageParam implements Serializable {
	/** 发布id */
	private Long releaseId;
	/** 作业id */
	private long workId;
	/** 当前页 */
	private int currentPage;
	/** 每页条数 */
	private int pageSize;
}
