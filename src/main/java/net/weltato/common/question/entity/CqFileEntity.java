/*
 * JPA entity for table cq_file, describing one stored file by its name, suffix, size and path.
 * Lombok equality also includes the fields inherited from BaseEntity.
 */
package net.weltato.common.question.entity;

import com.we.core.db.entity.BaseEntity;
import lombok.Data;
import lombok.EqualsAndHashCode;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 题目内容文件
 */
@Entity
@Data
@EqualsAndHashCode(callSuper = true)
@Table(name = "cq_file")
public class CqFileEntity extends BaseEntity {

    @Column
    private String name;

    @Column
    private String suffix;

    @Column
    private int size;

    @Column
    private String path;
}
