/*
 * Holds the same question-basket fields as QuestionBasketAddParam plus basketType. The Lombok
 * all-args constructor follows declaration order, so basketType is its last argument.
 */
package net.weltato.business.matching.param;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 加入试题篮(带类型)
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class QuestionBasketAddNewParam implements Serializable {
    private long questionId;
    private int questionType;
    private int orderNumber;
    private long createrId;
    private long appId;
    /** 类型 0 系统默认 1手动选入 */
    private int basketType;
}
