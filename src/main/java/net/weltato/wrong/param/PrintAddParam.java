package net.weltato.wrong.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 新增错题打印记录
 */
@Data
public class PrintAddParam implements Serializable {
    /** 打印人 */
    private long createrId;
    /** 学生 */
    private long studentId;
    /** 打印类型 */
    private int type;
    /** 学科 */
    private long subjectId;
    /** 采集识别记录id */
    private long identifyId;
    /** pdf 路径 */
    private String pdfPath;
    /** 打印次数 */
    private int printCount;
    /** 错题数 */
    private int wrongCount;
}
