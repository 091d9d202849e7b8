/*
 * Input for creating an annotation on an attachment; it mirrors EnclosureMarkingEntity's columns
 * and adds id and relativePath, for which the entity declares no column.
 */
package com.we.base.enclosure.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 新增批注
 */
@Data
public class EnclosureMarkingAddParam implements Serializable {
    private long id;
    /** 被批注的附件id */
    private long fromId;
    private int fromType;
    private int fileType;
    private String name;
    private String suffix;
    private String path;
    private String region;
    private int pageNumber;
    private int orderNumber;
    /** 批注人 */
    private long createrId;
    private String relativePath;
}
