/*
 * JPA mapping of a row in bd_enclosure: an attachment file tied to its source record by the pair
 * fromId and fromType, with its stored path, placement on a base image, page and order.
 */
package com.we.base.enclosure.entity;

import com.we.core.db.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 附件
 */
@Data
@EqualsAndHashCode(callSuper = true)
@Entity
@Table(name = "bd_enclosure")
public class EnclosureEntity extends BaseEntity {
    /** 来源id（作答、任务、作业单、错题等） */
    @Column
    private long fromId;
    /** 来源类型，见 FromTypeEnum */
    @Column
    private int fromType;
    /** 文件类型，见 FileTypeEnum */
    @Column
    private int fileType;
    /**
     * Name and suffix sit in separate columns, so a caller joins them to get the full file name.
     */
    @Column
    private String name;
    @Column
    private String suffix;
    /** 存储的相对路径 */
    @Column
    private String path;
    /** 在底图上的区域 */
    @Column
    private String region;
    /** 页码 */
    @Column
    private int pageNumber;
    /** 顺序 */
    @Column
    private int orderNumber;
    @Column
    private long createrId;
    /** 文件服务的文件id */
    @Column
    private String fileUuid;
    @Column
    private int extendType;
}
