/*
 * Carries one mapping row between a master question and a slave question, with the slave's
 * question bank type and the row's creation time.
 */
package net.weltato.identify.dto;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 主题目（个人题库）与小题（第三方题库）的对应
 */
@Data
public class PtiQuestionRelationDto implements Serializable {
    private long id;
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
    private Date createTime;
}
