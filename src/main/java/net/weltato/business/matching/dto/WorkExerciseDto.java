package net.weltato.business.matching.dto;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 练习及其作业
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class WorkExerciseDto extends ExerciseDto {
    /** 作业名称 */
    private String name;
    /** 作业模块 */
    private int moduleType;
}
