package net.weltato.integration.dto;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 魔题库组卷结果
 */
@Data
public class SuggestExerciseResponse implements Serializable {
    /** 魔题库试卷id */
    private String teacherExamId;
    /** 试卷题目 */
    private List<SuggestExerciseQuestion> questions;
    /** 题目对照 */
    private List<QuestionContrastSimple> questionContrastList;
}
