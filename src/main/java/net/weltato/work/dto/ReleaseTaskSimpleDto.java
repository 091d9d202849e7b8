/*
 * The most-used fields of a release task, for lightweight queries.
 */
package net.weltato.work.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 发布任务最常用的字段
 */
@Data
public class ReleaseTaskSimpleDto implements Serializable {

    private long releaseTaskId;

    private long receiverId;

    private long releaseId;

    private long userId;

    /**
     * The object released and its type code as a plain int.
     */
    private long objectId;

    private int objectType;

    private int state;
}
