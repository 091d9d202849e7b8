/*
 * Carries the stored solving detail of one identify record: the detail and coordinate JSON texts,
 * the question image and the creator.
 */
package net.weltato.identify.dto;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 识别记录的切题解题详情
 */
@Data
public class SolvingDetailDto implements Serializable {
    private long id;
    /** 识别记录id */
    private long identifyId;
    /** 解题详情（JSON） */
    private String detail;
    /** 切题坐标（JSON） */
    private String coordinate;
    /** 题目图片 */
    private String imgPath;
    /** 创建人 */
    private long createrId;
    private Date createTime;
}
