package net.weltato.appoverview.dto;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 学科学情对比
 */
@Data
public class SubjectComparisonDto implements Serializable {
    /** 各学科最近一次考试得分率 */
    private List<DevelopmentTrendDto> latestAverageScoreRateList;
    /** 各学科查询时间段内考试平均得分率 */
    private List<DevelopmentTrendDto> previousAverageScoreRateList;
}
