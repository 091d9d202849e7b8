package net.weltato.base.pquestion.entity;

import com.we.core.db.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 个人试题的选项
 */
@Entity
@Table(name = "pq_option")
@Data
@EqualsAndHashCode(callSuper = true)
public class PersonOptionEntity extends BaseEntity {
    /** 试题id */
    @Column
    private long questionId;
    /** 选项 */
    @Column
    private String optionVal;
    /** 是否正确答案 */
    @Column
    private int correctFlag;
}
