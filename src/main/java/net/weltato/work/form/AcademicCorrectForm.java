/*
 * Holds one subject's weekly academic result: question count, correct count, accuracy and
 * improvement rate.
 */
package net.weltato.work.form;

import java.io.Serializable;

import lombok.Data;

/**
 * 一个学科的学业统计：题量、正确数、正确率及较上一周的进步率
 */
@Data
public class AcademicCorrectForm implements Serializable {

    private long subjectId;

    private String subName;

    /**
     * 第几周，及对比的两周，如 "3``4"
     */
    private int week;

    /**
     * The two compared weeks kept as a single string, separate from the int week.
     */
    private String periondWeek;

    private int questionNum;

    private int correctNum;

    private double accuracy;

    /**
     * 进步率
     */
    private double improveRace;

    /** 结果行（AcademicReportDto）按属性名复制时的题数、正确数 */
    public void setQuestionNumber(int questionNumber) {
        // These setters named questionNumber and correctNumber write questionNum and correctNum,
        // so copying by property name from a source that uses the longer names still fills these
        // fields.
        this.questionNum = questionNumber;
    }

    public void setCorrectNumber(int correctNumber) {
        this.correctNum = correctNumber;
    }
}
