package net.weltato.wrong.entity;

import com.we.core.db.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 错因类型
 */
@Entity
@Table(name = "bw_error_type")
@Data
@EqualsAndHashCode(callSuper = true)
public class ErrorTypeEntity extends BaseEntity {
    /** 名称 */
    @Column
    private String name;
    /** 来源：0-系统 1-用户自定义 */
    @Column
    private int fromType;
    /** 创建人 */
    @Column
    private long createrId;
    /** 学段，0 为不限 */
    @Column
    private long termId;
    /** 学科，0 为不限 */
    @Column
    private long subjectId;
    /** 排序 */
    @Column
    private int sort;
}
