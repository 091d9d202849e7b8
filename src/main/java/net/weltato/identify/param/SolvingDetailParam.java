package net.weltato.identify.param;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 新增识别记录的解题详情
 */
@Data
@Accessors(chain = true)
public class SolvingDetailParam implements Serializable {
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
}
