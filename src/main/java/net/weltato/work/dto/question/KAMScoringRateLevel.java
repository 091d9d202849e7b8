/*
 * Adds to KAMScoringRate a level label held as a plain string.
 */
package net.weltato.work.dto.question;

import lombok.Data;

/**
 * 得分率及其等级（见 ScoringRateDiscributionEnum）
 */
@Data
public class KAMScoringRateLevel extends KAMScoringRate {

    private String scoringRateLevel;
}
