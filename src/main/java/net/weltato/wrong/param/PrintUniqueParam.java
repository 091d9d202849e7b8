package net.weltato.wrong.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 同一份打印的判定条件：打印人、学生、类型、学科、采集记录、pdf 路径都相同
 */
@Data
public class PrintUniqueParam implements Serializable {
    /** 打印人（当前用户） */
    private long currentUserId;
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
}
