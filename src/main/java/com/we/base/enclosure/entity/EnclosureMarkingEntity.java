/*
 * JPA mapping of a row in bd_enclosure_marking, an annotation on an attachment; it repeats the
 * attachment's file columns (type, name, suffix, path, region, page, order) but has no fileUuid or
 * extendType.
 */
package com.we.base.enclosure.entity;

import com.we.core.db.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 附件批注
 */
@Data
@EqualsAndHashCode(callSuper = true)
@Entity
@Table(name = "bd_enclosure_marking")
public class EnclosureMarkingEntity extends BaseEntity {
    /** 被批注的附件id */
    @Column
    private long fromId;
    @Column
    private int fromType;
    @Column
    private int fileType;
    @Column
    private String name;
    @Column
    private String suffix;
    @Column
    private String path;
    @Column
    private String region;
    @Column
    private int pageNumber;
    @Column
    private int orderNumber;
    /** 批注人 */
    @Column
    private long createrId;
}
