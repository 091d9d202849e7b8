/*
 * Identifies releases of one work to one receiver; unlike ReleaseExist, it has no product type.
 */
package com.we.base.release.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 发布查询条件
 */
@Data
public class Release implements Serializable {
    private long objectId;
    private int objectType;
    private long receiverId;
    private int receiverType;
}
