/*
 * Changes a basket entry. The id is a required primitive and the other fields are nullable
 * wrappers. Unlike the add params, this class has no appId.
 */
package net.weltato.business.matching.param;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 修改试题篮中的题
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class QuestionBasketUpdateParam implements Serializable {
    private long id;
    private Long questionId;
    private Integer questionType;
    private Integer orderNumber;
    private Long createrId;
}
