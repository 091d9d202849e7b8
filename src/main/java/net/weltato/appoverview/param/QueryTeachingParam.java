package net.weltato.appoverview.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 数据看板查询条件：学校、学段、时间段
 */
@Data
public class QueryTeachingParam implements Serializable {
    /** 学校ID */
    private long schoolId;
    /** 学段ID（1:小学 2:初中 3:高中） */
    private int termId;
    /** 开始时间 */
    private String startDate;
    /** 结束时间 */
    private String endDate;
    /** 活跃度类型：0-周 1-日 */
    private int type;
    /** 年级 */
    private int grade;
    /** 学科ID */
    private long subjectId;
}
