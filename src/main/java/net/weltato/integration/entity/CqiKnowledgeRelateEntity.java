package net.weltato.integration.entity;

import com.we.core.db.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 题目与第三方知识点的关联
 */
@Entity
@Table(name = "cqi_knowledge_relate")
@Data
@EqualsAndHashCode(callSuper = true)
public class CqiKnowledgeRelateEntity extends BaseEntity {
    /** 题目id */
    @Column
    private long questionId;
    /** 第三方知识点id（cqi_thirdparty_knowledge 的 id） */
    @Column
    private String thirdpartyId;
    /** 题库类型 */
    @Column
    private int thirdpartyType;
}
