/*
 * Serializable request that applies one type code and type name to every id in questionIds.
 */
package net.weltato.work.form;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 把一组题目改为同一题型
 */
@Data
public class QuestionSubjectTypesForm implements Serializable {

    private String typeCode;

    private String typeName;

    private List<Long> questionIds;
}
