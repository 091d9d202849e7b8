/*
 * Update request with the same data fields as CloudPlatformAddParam plus the row id;
 * ICloudPlatformBaseService.updateOne takes it and returns an int.
 */
package net.weltato.appoverview.param;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 修改云平台数据
 */
@Data
public class CloudPlatformUpdateParam implements Serializable {
    /**
     * Id of the CloudPlatformDto row to update.
     */
    private long id;
    /** 学校ID */
    private long schoolId;
    /** 学段ID */
    private int termId;
    /** 用户活跃趋势 */
    private String userActiveJson;
    /** 学科应用率 */
    private String subjectAppJson;
    /** 教学应用指标 */
    private String teachJson;
    /** 数据资源 */
    private String dataCenterJson;
    /** 个性化培养 */
    private String learnJson;
    /** 班级应用率 */
    private String classActiveJson;
    /** 错题 */
    private String wrongJson;
    /** 数据处理日期 */
    private Date dataHandleTime;
}
