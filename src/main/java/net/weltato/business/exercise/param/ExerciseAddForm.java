/*
 * Input for generating the next exercise: user, name, navigation code, term, subject, target
 * difficulty, question count, and whether final content is wanted.
 */
package net.weltato.business.exercise.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 生成下一次练习
 */
@Data
public class ExerciseAddForm implements Serializable {
    private long userId;
    /** 练习名称 */
    private String name;
    private String navigationCode;
    private long termId;
    private long subjectId;
    /** 难度 */
    private float diff;
    /** 题数 */
    private Integer number;
    /** 是否取最终内容 */
    private boolean contentFinalFlag;
}
