/*
 * JPA entity for table cqi_knowledge_contrast, linking a knowledgeCode to a navigationCode and to
 * a thirdpartyId within the bank given by thirdpartyType. Lombok equality includes BaseEntity's
 * fields.
 */
package net.weltato.common.question.entity;

import com.we.core.db.entity.BaseEntity;
import lombok.Data;
import lombok.EqualsAndHashCode;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 知识点与导航（章节）及第三方知识点的对照
 */
@Entity
@Data
@EqualsAndHashCode(callSuper = true)
@Table(name = "cqi_knowledge_contrast")
public class CqiKnowledgeContrastEntity extends BaseEntity {

    @Column
    private String knowledgeCode;

    @Column
    private String navigationCode;

    @Column
    private int thirdpartyType;

    @Column
    private String thirdpartyId;
}
