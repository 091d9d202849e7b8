/*
 * JPA entity for table cq_navigation_end, storing a navigationCode for a termSubject string and a
 * createrId. Lombok equality also covers the fields that BaseEntity contributes.
 */
package net.weltato.common.question.entity;

import com.we.core.db.entity.BaseEntity;
import lombok.Data;
import lombok.EqualsAndHashCode;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 某学段学科自动组卷最后用到的导航
 */
@Entity
@Data
@EqualsAndHashCode(callSuper = true)
@Table(name = "cq_navigation_end")
public class NavigationEndEntity extends BaseEntity {

    @Column
    private String navigationCode;

    @Column
    private String termSubject;

    @Column
    private long createrId;
}
