/*
 * Parameter for the data board's average scoring rate: one work id plus the classes it covers.
 */
package net.weltato.work.param;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * @Description 数据看板，获取平均得分率的参数
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class AverageScoringRateParam implements Serializable {
    private long workId;
    /**
     * Stays null when built with the no-argument constructor.
     */
    private long[] classIds;
}
