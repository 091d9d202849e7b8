package net.weltato.integration.entity;

import com.we.core.db.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 第三方知识点（树形，parentId 为父知识点编码，根为 "0"）
 */
@Entity
@Table(name = "cqi_thirdparty_knowledge")
@Data
@EqualsAndHashCode(callSuper = true)
public class ThirdpartyKnowledgeEntity extends BaseEntity {
    /** 第三方知识点编码 */
    @Column
    private String thirdpartyId;
    /** 题库类型（ThirdpartTypeEnum） */
    @Column
    private int thirdpartyType;
    /** 名称 */
    @Column
    private String name;
    /** 父知识点编码 */
    @Column
    private String parentId;
    /** 学段 */
    @Column
    private long termId;
    /** 学科 */
    @Column
    private long subjectId;
}
