package net.weltato.wrong.entity;

import com.we.core.db.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 错题打印记录
 */
@Entity
@Table(name = "bw_print")
@Data
@EqualsAndHashCode(callSuper = true)
public class PrintEntity extends BaseEntity {
    /** 打印人 */
    @Column
    private long createrId;
    /** 学生 */
    @Column
    private long studentId;
    /** 打印类型（WrongPrintTypeEnum） */
    @Column
    private int type;
    /** 学科 */
    @Column
    private long subjectId;
    /** 采集识别记录id */
    @Column
    private long identifyId;
    /** pdf 路径 */
    @Column
    private String pdfPath;
    /** 打印次数 */
    @Column
    private int printCount;
    /** 错题数 */
    @Column
    private int wrongCount;
}
