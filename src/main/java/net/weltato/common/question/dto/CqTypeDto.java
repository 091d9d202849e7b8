/*
 * Serializable bean for one question type, with accessors, equals, hashCode and toString generated
 * by Lombok @Data.
 */
package net.weltato.common.question.dto;

import lombok.Data;

import java.io.Serializable;

/**
 * 题型
 */
@Data
public class CqTypeDto implements Serializable {

    private long id;

    private String code;

    private String name;

    private String baseType;

    private long termId;

    private long subjectId;
}
