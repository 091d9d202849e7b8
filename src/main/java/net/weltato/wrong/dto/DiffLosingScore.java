package net.weltato.wrong.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 难度的失分率
 */
@Data
public class DiffLosingScore implements Serializable {
    /** 难度编码 */
    private String diffCode;
    /** 难度名称 */
    private String diffName;
    /** 失分率（百分数） */
    private double losingScore;
    /** 错题数 */
    private int number;
}
