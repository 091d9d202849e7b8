package net.weltato.appoverview.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 教学应用指标
 */
@Data
public class TeachingDto implements Serializable {
    /** 备课次数 */
    private int beikeCount;
    /** 课堂授课次数 */
    private int teachNumber;
    /** 发布总数 */
    private int releaseCount;
    /** 微课数量 */
    private int weikeCount;
}
