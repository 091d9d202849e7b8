package net.weltato.identify.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 采集结果查询条件
 */
@Data
public class CaptureSelectParam implements Serializable {
    /** 学生id */
    private Long createrId;
    /** 学科id */
    private Long subjectId;
    /** 开始时间 */
    private String startTime;
    /** 结束时间 */
    private String endTime;
    /** 作业名称（模糊） */
    private String title;
}
