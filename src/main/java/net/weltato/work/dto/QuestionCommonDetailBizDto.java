/*
 * Extends the common question detail with a question id and a sort order.
 */
package net.weltato.work.dto;

import lombok.Data;

@Data
public class QuestionCommonDetailBizDto extends QuestionCommonDetailDto{

    /**题目id*/
    private long questionId;
    /**排序*/
    private int orderNumber;

}
