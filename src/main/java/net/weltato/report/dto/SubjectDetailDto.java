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

    private Double language;

    private Double languageWen;

    private Double languageLi;

    private Double mathematics;

    private Double mathematicsWen;

    private Double mathematicsLi;

    private Double english;

    private Double englishWen;

    private Double englishLi;

    private Double physics;

    private Double chemistry;

    private Double biology;

    private Double politics;

    private Double history;

    private Double geography;

    private Double liZong;

    private Double wenZong;

    private Double liZongFen;

    private Double wenZongFen;

    private Double zongFen;

    public SubjectDetailDto(Long examId) {
        this.examId = examId == null ? 0 : examId;
    }
}
