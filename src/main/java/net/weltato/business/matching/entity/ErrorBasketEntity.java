package net.weltato.business.matching.entity;

import com.we.core.db.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 错题篮
 */
@Entity
@Table(name = "be_error_basket")
@Data
@EqualsAndHashCode(callSuper = true)
public class ErrorBasketEntity extends BaseEntity {
    /** 试题id */
    @Column
    private long questionId;
    /** 试题来源 */
    @Column
    private int questionType;
    /** 顺序号 */
    @Column
    private int orderNumber;
    /** 所属用户 */
    @Column
    private long createrId;
    /** 类型 */
    @Column
    private int basketType;
}
