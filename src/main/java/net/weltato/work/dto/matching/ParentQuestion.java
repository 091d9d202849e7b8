/*
 * Groups the questions under one parent question, with its name, base type, question count and
 * total score.
 */
package net.weltato.work.dto.matching;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import net.weltato.work.dto.QuestionCommonDetailDto;

/**
 * 大题及其题目
 */
@Data
public class ParentQuestion implements Serializable {

    /**
     * Boxed Long, so a missing parent id can stay null instead of reading as 0.
     */
    private Long grandfatherId;

    private String grandfatherName;

    private String baseType;

    private int questionNumber;

    /**
     * 大题总分
     */
    private double questionScore;

    private List<QuestionCommonDetailDto> questionList;
}
