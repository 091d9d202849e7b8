/*
 * One attachment row. fromId and fromType name its owner, and path, region and page place the
 * file. count is filled only by the person-time query.
 */
package com.we.base.enclosure.dto;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 附件
 */
@Data
public class EnclosureDto implements Serializable {
    /**
     * Row id. One owner (fromId plus fromType) can have many rows, listed by orderNumber.
     */
    private long id;
    /** 来源id（作答、任务、作业单、错题等） */
    private long fromId;
    /** 来源类型，见 FromTypeEnum */
    private int fromType;
    /** 文件类型，见 FileTypeEnum */
    private int fileType;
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
    /** 相对路径（path 换成访问地址后） */
    private String relativePath;
    private long appId;
    private Date createTime;
    private Date updateTime;
    /** 统计数量（人次统计时） */
    private int count;
}
