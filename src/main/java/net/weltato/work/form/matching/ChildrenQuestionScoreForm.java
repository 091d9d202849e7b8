/*
 * Serializable pair of a child question id and the score assigned to it.
 */
package net.weltato.work.form.matching;

import java.io.Serializable;

import lombok.Data;

/**
 * 子题的分数
 */
@Data
public class ChildrenQuestionScoreForm implements Serializable {

    private long childrenQuestionId;

    private double childrenQuestionScore;
}
