/*
 * Update input for a master-slave mapping, chosen by the primitive id, which reads 0 when unset;
 * the other fields are boxed and may be null.
 */
package net.weltato.identify.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 修改主小题对应
 */
@Data
public class PtiQuestionRelationUpdateParam implements Serializable {
    private long id;
    /** 主题目（个人题目）id */
    private Long masterId;
    /** 主题目在题库中的id */
    private Long masterQuestionId;
    /** 对应题目记录id */
    private Long slaveId;
    /** 对应题目id */
    private Long slaveQuestionId;
    /** 对应题目的题库类型 */
    private Integer slaveThirdpartyType;
}
