/*
 * Holds the totals for a capture report. The two rates are not set directly but derived by calling
 * computeErrorRate once all four counts are in place.
 */
package net.weltato.work.dto.identify;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;

import lombok.Data;

/**
 * 捕获报告的数据概览
 */
@Data
public class CaptureDataOverviewDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 总题数
     */
    private int questionNumber;

    /**
     * 涉及的知识点数量
     */
    private int knowledgeNumber;

    /**
     * 错题数量
     */
    private int wrongQuestionNumber;

    /**
     * 错误知识点数量
     */
    private int wrongKnowledgeNumber;

    /**
     * 错题率（百分比，保留一位小数）
     */
    private double errorRate;

    /**
     * 知识点错误率（百分比，保留一位小数）
     */
    private double knowledgeErrorRate;

    /**
     * 由各数量计算错题率和知识点错误率，须在数量设置完之后调用
     */
    public void computeErrorRate() {
        this.errorRate = rate(wrongQuestionNumber, questionNumber);
        this.knowledgeErrorRate = rate(wrongKnowledgeNumber, knowledgeNumber);
    }

    static double rate(int part, int total) {
        // A zero or negative total yields 0 instead of dividing by zero, so an empty capture
        // reports a 0% error rate.
        if (total <= 0) {
            return 0;
        }
        // Multiplies as a long before dividing and keeps one decimal place, rounded half up. For
        // example, 7 wrong of 30 gives 700 / 30 = 23.333, stored as 23.3.
        return BigDecimal.valueOf(part * 100L).divide(BigDecimal.valueOf(total), 1, RoundingMode.HALF_UP).doubleValue();
    }
}
