/*
 * Base of the question result types. Lombok's equals and hashCode compare both fields, so two rows
 * with the same id but different types are distinct.
 */
package net.weltato.work.dto.question;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 题目的联合主键：题目id + 题目类型（来源）
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class QuestionUnionPrimaryKey implements Serializable {

    private long questionId;

    private int questionType;
}
