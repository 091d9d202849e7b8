/*
 * Carries a new exam's header fields together with the lists of its subjects and score lines, so
 * one request can create the whole exam. Lombok @Data generates the getters, setters, equals,
 * hashCode and toString.
 */
package net.weltato.report.param;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * 新增考试，连同科目和分数线
 */
@Data
public class ExamAddParam implements Serializable {

    private String examName;

    /**
     * These int fields default to 0 when the caller leaves them unset, unlike the nullable fields
     * in ExamSearchParam.
     */
    private int termId;

    private int examType;

    private int subjectCategoryType;

    private String termYear;

    private String semester;

    private long createrId;

    private List<ExamSubjectAddParam> examSubjectAddParams;

    private List<ExamScoreLineAddParam> examScoreLineAddParams;
}
