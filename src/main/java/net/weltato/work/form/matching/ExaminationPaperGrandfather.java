/*
 * Same three grouping fields as CompoundQuestionAddParam without sub-questions;
 * MatchingExercisesBizAddForm.grandfatherList holds one per question.
 */
package net.weltato.work.form.matching;

import java.io.Serializable;

import lombok.Data;

/**
 * 题目所属的大题：大题id、名称、选做题数
 */
@Data
public class ExaminationPaperGrandfather implements Serializable {

    private long grandfatherId;

    private String grandfatherName;

    /**
     * 选做题数，0 为全做
     */
    private int chooseDo;
}
