package net.weltato.identify.param;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 使用情况统计条件
 */
@Data
public class UsageRankSelectParam implements Serializable {
    /** 老师id */
    private Long teacherId;
    /** 班级id，为空或 0 时为老师所有班级 */
    private Long classId = 0L;
    /** 统计的学生 */
    private List<Long> studentIds;
    /** 开始时间 */
    private String startTime;
    /** 结束时间 */
    private String endTime;
    /** 对比周期：2-上周 4-上月 5-前十二至前六个月 6-上学期，其他为同一时段 */
    private int type;
}
