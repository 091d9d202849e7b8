/*
 * Serializable bean for one cut question: its questionId, position string, title and type codes,
 * with Lombok accessors.
 */
package net.weltato.common.question.dto;

import lombok.Data;

import java.io.Serializable;

/**
 * 切题得到的题目及其在图片上的位置
 */
@Data
public class QuestionInfoDto implements Serializable {

    private long questionId;

    private String position;

    private String title;

    private String typeCode;

    private String baseType;
}
