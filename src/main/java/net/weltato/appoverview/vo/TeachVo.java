package net.weltato.appoverview.vo;

import java.io.Serializable;

import lombok.Data;

/**
 * 教学情况
 */
@Data
public class TeachVo implements Serializable {
    /** 备课次数 */
    private int beikeCount;
    /** 课堂授课次数 */
    private int teachNumber;
    /** 发布总数 */
    private int releaseCount;
    /** 微课数量 */
    private int weikeCount;
    /** 考试次数 */
    private int examSession;
}
