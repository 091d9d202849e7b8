package net.weltato.integration.dto;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

import net.weltato.common.question.dto.ExerciseQuestionDto;

/**
 * 第三方试卷
 */
@Data
public class ThirdpartyExerciseInfoDto implements Serializable {
    /** 第三方试卷id */
    private String thirdpartyUuid;
    /** 题库类型 */
    private int thirdpartyType;
    /** 试卷题目 */
    private List<ExerciseQuestionDto> questionRelateList;
}
