package net.weltato.wrong.entity;

import com.we.core.db.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 学生归档的错题（按题目）
 */
@Entity
@Table(name = "bw_file")
@Data
@EqualsAndHashCode(callSuper = true)
public class FileEntity extends BaseEntity {
    /** 题目id */
    @Column
    private long questionId;
    /** 学生 */
    @Column
    private long createrId;
}
