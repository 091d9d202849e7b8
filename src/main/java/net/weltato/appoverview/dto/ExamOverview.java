package net.weltato.appoverview.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 考试概览
 */
@Data
public class ExamOverview implements Serializable {
    /** 组卷总数 */
    private int generatePaperSum;
    /** 考试场次总数 */
    private int sessionSum;
    /** 考试人次总数 */
    private int examPersonSum;
}
