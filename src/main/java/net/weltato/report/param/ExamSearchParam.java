/*
 * Filters for the exam list. Every field is boxed or a String, so any of them can be left null.
 */
package net.weltato.report.param;

import lombok.Data;

import java.io.Serializable;

/**
 * 考试列表查询条件，空值不参与查询
 */
@Data
public class ExamSearchParam implements Serializable {

    private String examName;

    private Integer termId;

    private Integer examType;

    private Integer subjectCategoryType;

    private String termYear;

    private String semester;

    /**
     * Boxed, so null can be told apart from an id of 0.
     */
    private Long createrId;
}
