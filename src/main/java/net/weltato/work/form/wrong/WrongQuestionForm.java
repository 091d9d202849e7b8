/*
 * Serializable pair of question id and type, used as list entries in SimilarExerciseForm.
 */
package net.weltato.work.form.wrong;

import java.io.Serializable;

import lombok.Data;

/**
 * 一道错题：题目id 及来源
 */
@Data
public class WrongQuestionForm implements Serializable {

    private long questionId;

    private int questionType;
}
