/*
 * Names the releases to delete by the same five fields that ReleaseExist uses.
 */
package com.we.base.release.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 删除发布的条件：作业及接收者
 */
@Data
public class ReleaseDelete implements Serializable {
    private long objectId;
    private int objectType;
    private long receiverId;
    private int receiverType;
    private int productType;
}
