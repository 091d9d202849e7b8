package net.weltato.base.pquestion.entity;

import com.we.core.db.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 个人试题
 */
@Entity
@Table(name = "pq_question")
@Data
@EqualsAndHashCode(callSuper = true)
public class PersonQuestionEntity extends BaseEntity {
    /** 父题id，0 为大题 */
    @Column
    private long parentId;
    /** 创建人 */
    @Column
    private long createrId;
    /** 学段 */
    @Column
    private long termId;
    /** 学科 */
    @Column
    private long subjectId;
    /** 题型 */
    @Column
    private String typeCode;
    /** 基础题型 */
    @Column
    private String baseType;
    /** 试题来源 */
    @Column
    private int sourceType;
    /** 原始试题id */
    @Column
    private String originId;
    /** 试题图片 */
    @Column
    private String imagePath;
    /** 选项数 */
    @Column
    private int optionNumber;
    /** 小题数 */
    @Column
    private int subquestionNumber;
    /** 题号 */
    @Column
    private int number;
    /** 顺序 */
    @Column(name = "order_number")
    private int order;
}
