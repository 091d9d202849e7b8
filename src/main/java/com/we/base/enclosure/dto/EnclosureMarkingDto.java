/*
 * An annotation on an attachment, with fromId pointing at it. It has the same file fields as
 * EnclosureDto but no fileUuid, extendType, appId or count.
 */
package com.we.base.enclosure.dto;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 附件批注
 */
@Data
public class EnclosureMarkingDto implements Serializable {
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
    private Date createTime;
    private Date updateTime;
}
