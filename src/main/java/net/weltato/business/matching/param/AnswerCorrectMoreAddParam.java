package net.weltato.business.matching.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 新增多处批改
 */
@Data
public class AnswerCorrectMoreAddParam implements Serializable {
    /** 作答id */
    private long answerId;
    /** 多处批改结果(JSON) */
    private String correctJson;
}
