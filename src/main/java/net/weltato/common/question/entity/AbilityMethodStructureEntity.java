/*
 * JPA entity for table cq_ability_method_structure, where each row is a named node with a
 * parentId, a type and an orderNumber. Lombok equality also covers the fields inherited from
 * BaseEntity.
 */
package net.weltato.common.question.entity;

import com.we.core.db.entity.BaseEntity;
import lombok.Data;
import lombok.EqualsAndHashCode;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 能力、方法的层级结构（type 1 能力，2 方法）
 */
@Entity
@Data
@EqualsAndHashCode(callSuper = true)
@Table(name = "cq_ability_method_structure")
public class AbilityMethodStructureEntity extends BaseEntity {

    @Column
    private long parentId;

    @Column
    private String name;

    @Column
    private int type;

    @Column
    private int orderNumber;
}
