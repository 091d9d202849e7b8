/*
 * Links a question and its type to a copy id. The question id is a boxed Long, while every other
 * id is primitive.
 */
package net.weltato.common.question.dto;

import lombok.Data;

import java.io.Serializable;

/**
 * 复合题的副本
 */
@Data
public class CompoundEctypeDto implements Serializable {

    private long id;

    private Long questionId;

    private int questionType;

    private long ectypeId;

    private long createrId;

    private long appId;
}
