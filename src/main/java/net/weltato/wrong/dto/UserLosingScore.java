package net.weltato.wrong.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 学生的失分率
 */
@Data
public class UserLosingScore implements Serializable {
    /** 学生 */
    private long userId;
    /** 失分率（百分数） */
    private double losingScore;
    /** 失分等级（LosingScoreLevelEnum） */
    private String levelKey;
}
