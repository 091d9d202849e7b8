/*
 * Serializable Lombok bean of release list conditions and a mode. beginTime and endTime are
 * strings rather than dates, and idList holds Long ids.
 */
package com.we.biz.release.form;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 发布列表条件：0 或空的条件不过滤
 */
@Data
public class ReleaseBizListByModeForm implements Serializable {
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
    private String beginTime;
    private String endTime;
    private List<Long> idList;
}
