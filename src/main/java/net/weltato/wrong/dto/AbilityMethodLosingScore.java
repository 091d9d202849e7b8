package net.weltato.wrong.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 能力/方法的失分率
 */
@Data
public class AbilityMethodLosingScore implements Serializable {
    /** 能力或方法id */
    private long amId;
    /** 名称 */
    private String amName;
    /** 失分率（百分数） */
    private double losingScore;
    /** 错题数 */
    private int number;
}
