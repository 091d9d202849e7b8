package net.weltato.business.matching.dto;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 正确率区间分布
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class DiscributionResult implements Serializable {
    /** 区间序号 */
    private int index;
    /** 区间名称 */
    private String name;
    /** 人数 */
    private long number;
}
