package net.weltato.common.question.dto;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 练习中的一道题
 */
@EqualsAndHashCode(callSuper = true)
@Data
public class ExerciseQuestionDto extends DumpedQuestionInfo {
}
