package net.weltato.identify.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 学生使用次数排行
 */
@Data
public class UsageRankDto implements Serializable {
    /** 学生id */
    private Long userId;
    /** 学生姓名 */
    private String userName;
    /** 头像 */
    private String avatar;
    /** 班级名称 */
    private String className;
    /** 次数 */
    private int count;
}
