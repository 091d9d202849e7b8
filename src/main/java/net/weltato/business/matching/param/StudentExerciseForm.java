package net.weltato.business.matching.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 学生练习查询
 */
@Data
public class StudentExerciseForm implements Serializable {
    /** 学生 */
    private Long studentId;
    /** 练习类型 */
    private Integer[] types;
    /** 开始时间 */
    private String beginTime;
    /** 结束时间 */
    private String endTime;
}
