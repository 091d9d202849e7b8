package net.weltato.identify.param;

import com.we.core.db.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 新增拍照采集结果，同时是采集结果表（bi_capture_result）的行
 */
@Entity
@Table(name = "bi_capture_result")
@Data
@EqualsAndHashCode(callSuper = true)
public class CaptureResultParam extends BaseEntity {
    /** 学生id */
    @Column
    private long createrId;
    /** 识别记录id */
    @Column
    private long identifyId;
    /** 班级id */
    @Column
    private long classId;
    /** 作业名称 */
    @Column
    private String title;
    /** 第三方识别流水号 */
    @Column
    private String flowNumber;
    /** 状态（CaptureStatus） */
    @Column
    private int status;
    /** 对应作业id */
    @Column
    private long workId;
    /** 学科id */
    @Column
    private long subjectId;
    /** 报告 pdf 路径 */
    @Column
    private String pdfPath;
    /** 打印次数 */
    @Column
    private int printNumber;
    /** 题目总数 */
    @Column
    private int totalNumber;
    /** 错题数 */
    @Column
    private int wrongNumber;
}
