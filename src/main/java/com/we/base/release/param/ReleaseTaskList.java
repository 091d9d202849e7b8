/*
 * Query conditions and sort settings for listing release tasks, as a serializable Lombok bean. The
 * two convenience constructors fill the usual subsets and leave every other field at its default.
 */
package com.we.base.release.param;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 发布任务列表条件：0 或空的条件不过滤；orderBy 为排序列，sort 为 asc 或 desc（默认 desc）
 */
@Data
@NoArgsConstructor
public class ReleaseTaskList implements Serializable {
    private long releaseId;
    private List<Long> releaseIdList;
    private int objectType;
    private List<Integer> objectTypeList;
    private long userId;
    private long createrId;
    private int productType;
    private int moduleType;
    private int state;
    private long subjectId;
    /** 创建时间下限 */
    private String beginTime;
    /** 创建时间上限 */
    private String endTime;
    private String orderBy;
    private String sort;

    /**
     * Sets the id, object type, user, creator and product conditions and the sort column. State
     * stays 0 and sort stays null, so the default direction applies.
     */
    public ReleaseTaskList(long releaseId, int objectType, long userId, long createrId, int productType, String orderBy) {
        this.releaseId = releaseId;
        this.objectType = objectType;
        this.userId = userId;
        this.createrId = createrId;
        this.productType = productType;
        this.orderBy = orderBy;
    }

    /**
     * Runs the six-argument constructor first, then adds the state condition and the sort
     * direction.
     */
    public ReleaseTaskList(long releaseId, int objectType, long userId, long createrId, int productType, int state,
            String orderBy, String sort) {
        this(releaseId, objectType, userId, createrId, productType, orderBy);
        this.state = state;
        this.sort = sort;
    }
}
