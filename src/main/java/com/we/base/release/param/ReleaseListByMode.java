/*
 * Release list filter that covers each identifying column of a release. The time bounds are
 * strings, and idList narrows the result to specific release ids when it is not empty.
 */
package com.we.base.release.param;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 发布列表条件：0 或空的条件不过滤
 */
@Data
public class ReleaseListByMode implements Serializable {
    private int mode;
    private long objectId;
    private int objectType;
    private int moduleType;
    private int productType;
    private long senderId;
    private int senderType;
    private long receiverId;
    private int receiverType;
    private long subjectId;
    /** 发布时间下限 */
    private String beginTime;
    /** 发布时间上限 */
    private String endTime;
    private List<Long> idList;
}
