package net.weltato.common.question.dto;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A question id together with the bank it comes from (ThirdpartTypeEnum key).
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class QuestionUnionPrimaryKey implements Serializable {

    private long questionId;

    private int questionType;
}
