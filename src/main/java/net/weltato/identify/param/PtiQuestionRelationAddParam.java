package net.weltato.identify.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 新增主小题对应
 */
@Data
public class PtiQuestionRelationAddParam implements Serializable {
    /** 主题目（个人题目）id */
    private long masterId;
    /** 主题目在题库中的id */
    private long masterQuestionId;
    /** 对应题目记录id */
    private long slaveId;
    /** 对应题目id */
    private long slaveQuestionId;
    /** 对应题目的题库类型 */
    private int slaveThirdpartyType;
}
