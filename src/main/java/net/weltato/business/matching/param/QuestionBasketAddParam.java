/*
 * Holds one question to be put into a basket. The Lombok all-args constructor takes questionId,
 * questionType, orderNumber, createrId and appId in that order.
 */
package net.weltato.business.matching.param;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 加入试题篮
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class QuestionBasketAddParam implements Serializable {
    private long questionId;
    private int questionType;
    private int orderNumber;
    private long createrId;
    private long appId;
}
