package net.weltato.base.pquestion.entity;

import com.we.core.db.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 个人试题与导航的关联
 */
@Entity
@Table(name = "pq_navigation_relate")
@Data
@EqualsAndHashCode(callSuper = true)
public class PersonNavigationRelateEntity extends BaseEntity {
    /** 试题id */
    @Column
    private long questionId;
    /** 导航编码 */
    @Column
    private String tfcode;
    /** 教材编码 */
    @Column
    private String bookCode;
    /** 创建人 */
    @Column
    private long createrId;
}
