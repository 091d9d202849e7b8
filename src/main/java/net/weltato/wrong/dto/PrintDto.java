/*
 * Lombok data holder for one wrong-question print record: who printed it for which student, the
 * print type, subject and capture record, the produced PDF path, and the print and wrong counts.
 */
package net.weltato.wrong.dto;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 错题打印记录
 */
@Data
public class PrintDto implements Serializable {
    private long id;
    /** 打印人 */
    private long createrId;
    /** 学生 */
    private long studentId;
    /** 打印类型（WrongPrintTypeEnum） */
    private int type;
    /** 学科 */
    private long subjectId;
    /** 学科名称 */
    private String subjectName;
    /** 采集识别记录id */
    private long identifyId;
    /** pdf 路径 */
    private String pdfPath;
    /** 打印次数 */
    private int printCount;
    /** 错题数 */
    private int wrongCount;
    private Date createTime;
}
