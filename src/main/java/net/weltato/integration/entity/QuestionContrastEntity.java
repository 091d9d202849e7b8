package net.weltato.integration.entity;

import com.we.core.db.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 本平台题目与第三方题目的对照
 */
@Entity
@Table(name = "cqi_question_contrast")
@Data
@EqualsAndHashCode(callSuper = true)
public class QuestionContrastEntity extends BaseEntity {
    /** 本平台题目id */
    @Column
    private long questionId;
    /** 第三方题目id */
    @Column
    private String thirdpartyId;
    /** 题库类型 */
    @Column
    private int thirdpartyType;
    /** 扩展（魔题库题型id） */
    @Column
    private long longExtend;
    /** 扩展（魔题库题型名称） */
    @Column
    private String stringExtend;
}
