package net.weltato.appoverview.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 用户活跃度（一周）
 */
@Data
public class UserActivityTrendDto implements Serializable {
    /** 学生活跃度，如 25.3% */
    private String studentActivity;
    /** 教师活跃度 */
    private String teacherActivity;
    /** 统计周期 */
    private String activityDate;
}
