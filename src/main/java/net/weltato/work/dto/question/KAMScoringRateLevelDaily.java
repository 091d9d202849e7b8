/*
 * Adds a creation time to KAMScoringRateLevel, so rates can be kept as a dated series.
 */
package net.weltato.work.dto.question;

import java.util.Date;

import lombok.Data;

/**
 * 某天的得分率及其等级
 */
@Data
public class KAMScoringRateLevelDaily extends KAMScoringRateLevel {

    private Date createTime;
}
