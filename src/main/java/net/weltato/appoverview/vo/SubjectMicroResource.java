package net.weltato.appoverview.vo;

import java.io.Serializable;
import java.math.BigDecimal;

import lombok.Data;

/**
 * 学科微资源占比
 */
@Data
public class SubjectMicroResource implements Serializable {
    /** 学科名称 */
    private String subjectName;
    /** 占比（百分数，一位小数） */
    private BigDecimal microResouceRate;
}
