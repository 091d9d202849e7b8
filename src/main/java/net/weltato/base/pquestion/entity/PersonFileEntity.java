package net.weltato.base.pquestion.entity;

import com.we.core.db.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 个人试题的文件
 */
@Entity
@Table(name = "pq_file")
@Data
@EqualsAndHashCode(callSuper = true)
public class PersonFileEntity extends BaseEntity {
    /** 文件名 */
    @Column
    private String name;
    /** 路径 */
    @Column
    private String path;
    /** 后缀 */
    @Column
    private String suffix;
    /** 创建人 */
    @Column
    private long createrId;
}
