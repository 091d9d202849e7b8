package net.weltato.appoverview.vo;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

import net.weltato.appoverview.dto.UserActivityTrendDto;

/**
 * 用户活跃趋势
 */
@Data
public class UserActivityTrendVo implements Serializable {
    /** 班级数 */
    private Integer classCount;
    /** 学生数 */
    private Integer studentCount;
    /** 教师数 */
    private Integer teacherCount;
    /** 每周活跃度 */
    private List<UserActivityTrendDto> activityList;
}
