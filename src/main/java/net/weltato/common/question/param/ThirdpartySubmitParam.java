/*
 * Serializable submission of an exercise's answers: the exercise id and external exam id, a
 * nullable thirdpartyType, the submitting user, and a list of OriginAnswerSubmit records.
 */
package net.weltato.common.question.param;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * 练习作答的提交（第三方试卷）
 */
@Data
public class ThirdpartySubmitParam implements Serializable {

    private long exerciseId;

    private String thirdpartyExamId;

    private Integer thirdpartyType;

    private long termId;

    private long currentUserId;

    private long currentRoleId;

    private String currentUserTrueName;

    private List<OriginAnswerSubmit> originAnswers;
}
