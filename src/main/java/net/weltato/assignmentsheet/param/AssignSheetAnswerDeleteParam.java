package net.weltato.assignmentsheet.param;

import com.we.base.common.param.BaseParam;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 删除学生作业册作答（当前用户用于取消其点赞）
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class AssignSheetAnswerDeleteParam extends BaseParam {
	/** 作答id */
	private Long answerId;
}
