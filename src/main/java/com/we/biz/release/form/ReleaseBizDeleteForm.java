/*
 * Picks the releases to delete by work, receiver and product; every field is a primitive that
 * reads as 0 when unset.
 */
package com.we.biz.release.form;

import java.io.Serializable;

import lombok.Data;

/**
 * 删除发布的条件
 */
@Data
public class ReleaseBizDeleteForm implements Serializable {
    private long objectId;
    private int objectType;
    private long receiverId;
    private int receiverType;
    private int productType;
}
