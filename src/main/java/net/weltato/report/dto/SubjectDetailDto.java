/*
 * Subject scores for one exam and score line. Chinese, math and English are also split by stream,
 * and the combined and total scores are kept per stream and overall.
 */
package net.weltato.report.dto;

import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

/**
 * 按科目的分数（Wen/Li 为文理科，Zong 为综合，ZongFen 为总分）
 */
@Data
@NoArgsConstructor
public class SubjectDetailDto implements Serializable {

    private long examId;

    private String examScoreLineName;

    private int personNumber;

    private double language;

    private double languageWen;

    private double languageLi;

    private double mathematics;

    private double mathematicsWen;

    private double mathematicsLi;

    private double english;

    private double englishWen;

    private double englishLi;

    private double physics;

    private double chemistry;

    private double biology;

    private double politics;

    private double history;

    private double geography;

    private double liZong;

    private double wenZong;

    private double liZongFen;

    private double wenZongFen;

    private double zongFen;

    /**
     * A null examId becomes 0, because the field is a primitive long and unboxing null would throw
     * NullPointerException. All score fields start at 0.
     */
    public SubjectDetailDto(Long examId) {
        this.examId = examId == null ? 0 : examId;
    }
}
