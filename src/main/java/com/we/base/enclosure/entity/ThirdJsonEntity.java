/*
 * JPA mapping of a row in bd_third_json holding a third-party recognition result for an object;
 * ThirdJsonDto mirrors these columns and adds id and createTime.
 */
package com.we.base.enclosure.entity;

import com.we.core.db.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 附件的第三方识别结果
 */
@Data
@EqualsAndHashCode(callSuper = true)
@Entity
@Table(name = "bd_third_json")
public class ThirdJsonEntity extends BaseEntity {
    /** 对象id（附件） */
    @Column
    private long objectId;
    /** 对象类型 */
    @Column
    private int objectType;
    /** 第三方类型 */
    @Column
    private int thirdpartyType;
    /** 第三方返回的识别结果 */
    @Column
    private String descJson;
    @Column
    private long createrId;
}
