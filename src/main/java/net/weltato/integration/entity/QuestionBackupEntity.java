package net.weltato.integration.entity;

import com.we.core.db.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 第三方题目原始内容（JSON）的备份
 */
@Entity
@Table(name = "cqi_question_backup")
@Data
@EqualsAndHashCode(callSuper = true)
public class QuestionBackupEntity extends BaseEntity {
    /** 第三方题目id */
    @Column
    private long thirdpartyId;
    /** 题库类型 */
    @Column
    private int thirdpartyType;
    /** 原始内容 JSON */
    @Column
    private String content;
}
