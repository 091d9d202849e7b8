/*
 * Extends an exam statistics record with the class name, work name and take time as a string.
 */
package net.weltato.work.dto.examination;

import lombok.Data;
import net.weltato.business.matching.dto.ExaminationStatisDto;

/**
 * 班级考试统计，带班级、作业名称及考试时间
 */
@Data
public class ExaminationClassResult extends ExaminationStatisDto {

    private String className;

    private String workName;

    private String takeTime;
}
