package net.weltato.integration.entity;

import com.we.core.db.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 导航（章节、知识点）编码与第三方编码的对照
 */
@Entity
@Table(name = "cqi_navigation_contrast")
@Data
@EqualsAndHashCode(callSuper = true)
public class NavigationContrastEntity extends BaseEntity {
    /** 导航编码 */
    @Column
    private String navigationCode;
    /** 第三方编码 */
    @Column
    private String thirdpartyCode;
    /** 题库类型 */
    @Column
    private int thirdpartyType;
}
