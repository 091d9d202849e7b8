/*
 * Parsed counterpart of AnswerCorrectMoreDto.
 */
package net.weltato.business.matching.dto;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 作答的多处批改(解析后)
 */
@Data
public class AnswerCorrectMoreJsonDto implements Serializable {
    /**
     * Links back to the answer whose correctJson the list below was parsed from.
     */
    private long answerId;
    /** 多处批改 */
    private List<CorrectJsonObject> correctJsonObjectList;
}
