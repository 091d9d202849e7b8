/*
 * Serializable input naming a paper by its external string id and its thirdpartyType.
 */
package net.weltato.common.question.param;

import lombok.Data;

import java.io.Serializable;

/**
 * 第三方试卷详情
 */
@Data
public class ThirdpartyExerciseDetailForm implements Serializable {

    private String thirdpartyExerciseId;

    private int thirdpartyType;
}
