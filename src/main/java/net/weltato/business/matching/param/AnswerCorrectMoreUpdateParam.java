/*
 * Carries a change to a multi-correction record. id is a primitive, while the other two fields may
 * be null.
 */
package net.weltato.business.matching.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 修改多处批改
 */
@Data
public class AnswerCorrectMoreUpdateParam implements Serializable {
    private long id;
    private Long answerId;
    private String correctJson;
}
