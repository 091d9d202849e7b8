package net.weltato.base.pquestion.entity;

import com.we.core.db.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 试题与知识点的关联
 */
@Entity
@Table(name = "pq_knowledge_relate")
@Data
@EqualsAndHashCode(callSuper = true)
public class PersonKnowledgeRelateEntity extends BaseEntity {
    /** 试题id */
    @Column
    private long questionId;
    /** 知识点编码 */
    @Column
    private String knowledgeCode;
    /** 导航编码 */
    @Column
    private String tfcode;
    /** 试题来源 */
    @Column
    private int source;
    /** 创建人 */
    @Column
    private long createrId;
}
