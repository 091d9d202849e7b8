package net.weltato.wrong.entity;

import com.we.core.db.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 错题的知识点
 */
@Entity
@Table(name = "bw_wrong_knowledge")
@Data
@EqualsAndHashCode(callSuper = true)
public class WrongKnowledgeEntity extends BaseEntity {
    /** 错题id */
    @Column
    private long wrongId;
    /** 题目id */
    @Column
    private long questionId;
    /** 知识点编码 */
    @Column
    private String knowledgeCode;
    /** 学生 */
    @Column
    private long createrId;
}
