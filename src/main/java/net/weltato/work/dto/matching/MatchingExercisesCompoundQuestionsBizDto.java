/*
 * Adds to MatchingExercisesBizDto the questions grouped under their parent questions, one
 * ParentQuestion per group.
 */
package net.weltato.work.dto.matching;

import java.util.List;

import lombok.Data;

/**
 * 按大题分组题目的作业详情（答题卡作业、考试中心）
 */
@Data
public class MatchingExercisesCompoundQuestionsBizDto extends MatchingExercisesBizDto {

    private List<ParentQuestion> parentQuestionList;
}
