package net.weltato.work.dto.matching;

import lombok.Data;

/**
 * 离线作业中的作业结果（xml 元素 matchingExercisesResultBiz）
 */
@Data
public class MatchingExercisesResultBiz extends MatchingExercisesResultBizDto {
}
