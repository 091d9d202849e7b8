package net.weltato.appoverview.dto;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 一次考试的平均得分率
 */
@Data
public class DevelopmentTrendDto implements Serializable {
    /** 平均得分率，如 85.5% */
    private String averageScoringRate;
    /** 发布时间 */
    private Date releaseTime;
    /** 组卷包名称 */
    private String packName;
    /** 学科名称 */
    private String subjectName;
}
