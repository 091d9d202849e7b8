package net.weltato.base.pquestion.entity;

import com.we.core.db.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 个人试题与第三方知识点的关联
 */
@Entity
@Table(name = "pqi_knowledge_relate")
@Data
@EqualsAndHashCode(callSuper = true)
public class PqiKnowledgeRelateEntity extends BaseEntity {
    /** 试题id */
    @Column
    private long questionId;
    /** 第三方知识点id */
    @Column
    private long thirdpartyId;
    /** 第三方 */
    @Column
    private int thirdpartyType;
}
