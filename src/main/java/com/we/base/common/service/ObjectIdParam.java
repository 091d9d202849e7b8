/*
 * Carries the key of a relation query. The no-arg constructor lets a framework fill the fields,
 * and the four-argument constructor is for direct use.
 */
package com.we.base.common.service;

import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 关系查询参数：对象 id 与类型、关系方向、关系产品类型
 */
@Data
@NoArgsConstructor
public class ObjectIdParam implements Serializable {
    private long objectId;
    private int objectType;
    private int mode;
    private int productType;

    /**
     * The arguments are taken by position. objectType, mode and productType are all int, so
     * passing them in the wrong order still compiles.
     */
    public ObjectIdParam(long objectId, int objectType, int mode, int productType) {
        this.objectId = objectId;
        this.objectType = objectType;
        this.mode = mode;
        this.productType = productType;
    }
}
