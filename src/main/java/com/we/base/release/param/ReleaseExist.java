/*
 * Existence-check key; ReleaseEntity's constructor copies these five fields into a probe row.
 */
package com.we.base.release.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 发布是否存在的查询条件
 */
@Data
public class ReleaseExist implements Serializable {
    private long objectId;
    private int objectType;
    private long receiverId;
    private int receiverType;
    private int productType;
}
