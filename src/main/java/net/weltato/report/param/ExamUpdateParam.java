/*
 * Carries an exam's editable header fields, without createrId, along with update lists for its
 * subjects and score lines, so one request can change the whole exam.
 */
package net.weltato.report.param;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * 修改考试，连同科目和分数线
 */
@Data
public class ExamUpdateParam implements Serializable {

    private long id;

    private String examName;

    private int termId;

    private int examType;

    private int subjectCategoryType;

    private String termYear;

    private String semester;

    /**
     * The list items are update params, so each carries its own id.
     */
    private List<ExamSubjectUpdateParam> examSubjectUpdateParams;

    private List<ExamScoreLineUpdateParam> examScoreLineUpdateParams;
}
