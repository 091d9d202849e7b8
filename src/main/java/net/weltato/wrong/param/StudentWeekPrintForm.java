package net.weltato.wrong.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 学生一段时间内的错题打印
 */
@Data
public class StudentWeekPrintForm implements Serializable {
    /** 学生 */
    private long studentId;
    /** 开始时间 */
    private String beginTime;
    /** 结束时间 */
    private String endTime;
}
