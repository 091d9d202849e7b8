/*
 * Serializable bean linking a questionId to a labelCode and a typeCode, with Lombok accessors.
 */
package net.weltato.common.question.dto;

import lombok.Data;

import java.io.Serializable;

/**
 * 题目与标签的关系
 */
@Data
public class LabelRelatesDto implements Serializable {

    private long id;

    private long questionId;

    private String labelCode;

    private String typeCode;
}
