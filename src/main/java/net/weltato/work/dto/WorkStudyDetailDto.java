/*
 * Holds a student's self-study counts. The two identify counts are boxed Long values and the study
 * duration is a boxed Double, so these three may be null.
 */
package net.weltato.work.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 学生自主学习详情
 */
@Data
public class WorkStudyDetailDto implements Serializable {

    private int exerciseNumber;

    private String exerciseRightRate;

    /**
     * 整页拍照识别次数
     */
    private Long pageIdentifyNumber;

    /**
     * 单题拍照识别次数
     */
    private Long singleIdentifyNumber;

    private int microLessionNumber;

    /**
     * 观看微课时长（秒）
     */
    private Double microStudyDruation;
}
