package net.weltato.appoverview.vo;

import java.io.Serializable;

import lombok.Data;

/**
 * 数据中心
 */
@Data
public class DataCenterVo implements Serializable {
    /** 报告总量 */
    private Long reportCount;
    /** 用户总数 */
    private Long userCount;
    /** 活跃人次 */
    private Long activeCount;
    /** 微讲数量 */
    private long microLectureCount;
    /** 错题数量 */
    private Long wrongCount;
    /** 集团APP应用总量 */
    private Long appCount;
}
