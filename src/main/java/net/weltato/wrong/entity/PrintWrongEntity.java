package net.weltato.wrong.entity;

import com.we.core.db.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 打印记录中的错题
 */
@Entity
@Table(name = "bw_print_wrong")
@Data
@EqualsAndHashCode(callSuper = true)
public class PrintWrongEntity extends BaseEntity {
    /** 打印记录id */
    @Column
    private long printId;
    /** 错题id */
    @Column
    private long wrongId;
    /** 打印人 */
    @Column
    private long createrId;
    /** 学校 */
    @Column
    private long schoolId;
}
