/*
 * A generated exercise extended with a display name, its question details, the knowledge points
 * those questions touch, and a suggested time.
 */
package net.weltato.work.dto;

import java.util.List;
import java.util.Set;

import lombok.Data;
import net.weltato.business.exercise.dto.ExerciseDto;

/**
 * 生成的练习：练习、名称、题目及涉及的知识点
 */
@Data
public class ExerciseCommonDto extends ExerciseDto {

    private String name;

    /**
     * Full question details, not just ids.
     */
    private List<QuestionCommonDetailDto> questionList;

    /**
     * 题目的知识点编码及名称
     */
    private Set<String> navigationCodes;

    /**
     * Names matching the codes in navigationCodes, kept as a list.
     */
    private List<String> navigationCodeNames;

    /**
     * 建议用时（秒）
     */
    private int suggestTime;
}
