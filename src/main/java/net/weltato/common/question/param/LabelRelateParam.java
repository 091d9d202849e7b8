/*
 * Serializable query input holding one labelCode plus a list of question ids; tableName is an int
 * code, not a name.
 */
package net.weltato.common.question.param;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * 题目标签关系查询条件
 */
@Data
public class LabelRelateParam implements Serializable {

    private String labelCode;

    private List<Long> questionIdList;

    /**
     * 关系所在的表，见题目来源
     */
    private int tableName;
}
