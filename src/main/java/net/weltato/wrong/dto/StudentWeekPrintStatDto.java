package net.weltato.wrong.dto;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 学生一段时间内的错题打印统计
 */
@Data
public class StudentWeekPrintStatDto implements Serializable {
    /** 按打印类型 */
    private List<PrintTypeInfo> totalStat;
    /** 按学科 */
    private List<SubjectPrintInfo> subjectStat;
}
