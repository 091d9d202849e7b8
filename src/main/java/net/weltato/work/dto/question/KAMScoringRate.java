/*
 * Base record of id, name and scoring rate; KAMScoringRateLevel adds a level and
 * KAMScoringRateLevelDaily then adds a date.
 */
package net.weltato.work.dto.question;

import java.io.Serializable;

import lombok.Data;

/**
 * 知识点、能力点或方法点的得分率
 */
@Data
public class KAMScoringRate implements Serializable {

    private long id;

    private String name;

    private double scoringRate;
}
