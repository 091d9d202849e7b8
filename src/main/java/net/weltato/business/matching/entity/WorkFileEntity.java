/*
 * Maps table be_work_file with the work id and file path. WorkFileDto carries these same two
 * fields alongside id, timestamps, delete mark and app id.
 */
package net.weltato.business.matching.entity;

import com.we.core.db.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 作业的合成文件
 */
@Entity
@Table(name = "be_work_file")
@Data
@EqualsAndHashCode(callSuper = true)
public class WorkFileEntity extends BaseEntity {
    @Column
    private long workId;
    /** 合成文件路径 */
    @Column
    private String filePath;
}
