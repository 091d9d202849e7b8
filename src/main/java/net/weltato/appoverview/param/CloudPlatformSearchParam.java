package net.weltato.appoverview.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 云平台数据查询条件
 */
@Data
public class CloudPlatformSearchParam implements Serializable {
    /** 学校ID */
    private long schoolId;
    /** 学段ID */
    private int termId;
    /** 数据处理时间-开始 */
    private String startTime;
    /** 数据处理时间-结束 */
    private String endTime;
}
