package net.weltato.base.pquestion.entity;

import com.we.core.db.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 个人试题与文件的关联
 */
@Entity
@Table(name = "pq_file_relate")
@Data
@EqualsAndHashCode(callSuper = true)
public class PersonFileRelateEntity extends BaseEntity {
    /** 试题id */
    @Column
    private long questionId;
    /** 文件id */
    @Column
    private long fileId;
    /** 文件类型(题干/答案/解析) */
    @Column
    private String typeCode;
    /** 创建人 */
    @Column
    private long createrId;
}
