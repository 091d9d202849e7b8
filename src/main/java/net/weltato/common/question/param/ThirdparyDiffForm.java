/*
 * Serializable input for a difficulty lookup by nullable thirdpartyType, term, subject and
 * navigationCode.
 */
package net.weltato.common.question.param;

import lombok.Data;

import java.io.Serializable;

/**
 * 难度查询
 */
@Data
public class ThirdparyDiffForm implements Serializable {

    private Integer thirdpartyType;

    private long termId;

    private long subjectId;

    private String navigationCode;
}
