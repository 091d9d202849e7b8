package net.weltato.business.matching.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 一处批改
 */
@Data
public class CorrectJsonObject implements Serializable {
    /** 批改位置序号 */
    private int index;
    /** 批改结果 */
    private int correct;
    /** 得分 */
    private double score;
    /** 横坐标 */
    private double x;
    /** 纵坐标 */
    private double y;
}
