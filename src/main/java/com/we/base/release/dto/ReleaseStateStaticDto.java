/*
 * Completion head count: a total and the number that reached the target.
 */
package com.we.base.release.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 完成人数统计
 */
@Data
public class ReleaseStateStaticDto implements Serializable {
    private int totalNumber;
    private int targetNumber;
}
