package net.weltato.business.matching.param;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 自主学习统计查询
 */
@Data
public class StudyAutonomouslyForm implements Serializable {
    /** 学生 */
    private Long userId;
    /** 学科 */
    private long subjectId;
    /** 开始时间 */
    private Date beginTime;
    /** 结束时间 */
    private Date endTime;
}
