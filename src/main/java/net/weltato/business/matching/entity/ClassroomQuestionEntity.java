package net.weltato.business.matching.entity;

import com.we.core.db.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 课堂题
 */
@Entity
@Table(name = "bw_classroom_question")
@Data
@EqualsAndHashCode(callSuper = true)
public class ClassroomQuestionEntity extends BaseEntity {
    /** 课堂记录 */
    @Column
    private long classroomRecordId;
    /** 题目图片 */
    @Column
    private String path;
    /** 题型 */
    @Column
    private String baseType;
    /** 选项数 */
    @Column
    private int optionNum;
    /** 答案 */
    @Column
    private String answer;
    /** 分值 */
    @Column
    private double score;
    /** 创建人 */
    @Column
    private long createrId;
}
