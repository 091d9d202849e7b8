package net.weltato.appoverview.dto;

import java.io.Serializable;
import java.math.BigDecimal;

import lombok.Data;

/**
 * 年级对比分析（各等级比率）
 */
@Data
public class StudentGradeLayDto implements Serializable {
    /** 年级 */
    private int gradeNum;
    /** 优秀率 */
    private BigDecimal excellentAverage;
    /** 良好率 */
    private BigDecimal goodAverage;
    /** 中等率 */
    private BigDecimal generalAverage;
    /** 不及格率 */
    private BigDecimal failAverage;
}
