/*
 * Holds a capture count plus increments of wrong and mastered questions; the increments are boxed
 * and may be null.
 */
package net.weltato.work.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 学生错题详情
 */
@Data
public class WorkWrongDetailDto implements Serializable {

    /**
     * 满批拍照次数
     */
    private int captureTime;

    private Long wrongIncrementNumber;

    private Long wrongMasteredIncrementNumber;
}
