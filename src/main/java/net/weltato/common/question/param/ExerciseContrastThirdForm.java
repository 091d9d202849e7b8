/*
 * Serializable input naming an exercise and the navigationCode to match against. It also carries
 * the exercise's question slots as a QuestionRelateSimpleDto tree, the target thirdpartyType, and
 * the current user.
 */
package net.weltato.common.question.param;

import lombok.Data;
import net.weltato.common.question.dto.QuestionRelateSimpleDto;

import java.io.Serializable;
import java.util.List;

/**
 * 把练习对照到第三方题库
 */
@Data
public class ExerciseContrastThirdForm implements Serializable {

    private String name;

    private long exerciseId;

    private String navigationCode;

    private boolean knowledge;

    private List<QuestionRelateSimpleDto> questionRelates;

    private int thirdpartyType;

    private long currentUserId;

    private Long currentRoleId;

    private String currentUserTrueName;
}
