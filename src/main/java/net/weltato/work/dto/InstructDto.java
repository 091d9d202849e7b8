/*
 * One instruction that a teacher attached to a release of an offline work, with its author, its
 * type and its text.
 */
package net.weltato.work.dto;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 离线作业的指导意见（布置批注）
 */
@Data
public class InstructDto implements Serializable {

    private long id;

    /**
     * The object the instruction belongs to, alongside the release.
     */
    private long sourceId;

    private long releaseId;

    private long createrId;

    /**
     * Plain int code with no enum in this class.
     */
    private int type;

    private String content;

    private Date createTime;
}
