/*
 * Input for creating one attachment; it carries every column of EnclosureEntity plus appId, for
 * which the entity declares no column.
 */
package com.we.base.enclosure.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 新增附件
 */
@Data
public class EnclosureAdd implements Serializable {
    /** 来源id（作答、任务、作业单、错题等） */
    private long fromId;
    /** 来源类型，见 FromTypeEnum */
    private int fromType;
    /** 文件类型，见 FileTypeEnum */
    private int fileType;
    /**
     * Name and suffix arrive separately because the entity stores them in separate columns.
     */
    private String name;
    private String suffix;
    /** 存储的相对路径 */
    private String path;
    /** 在底图上的区域 */
    private String region;
    /** 页码 */
    private int pageNumber;
    /** 顺序 */
    private int orderNumber;
    private long createrId;
    /** 文件服务的文件id */
    private String fileUuid;
    private int extendType;
    private long appId;
}
