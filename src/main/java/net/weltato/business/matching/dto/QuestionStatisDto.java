/*
 * Usage count of one question, identified by question id plus source type.
 * IQuestionStatisBaseService reads it as 0 when no row exists and adds 1 per work.
 */
package net.weltato.business.matching.dto;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 试题被组入作业的次数
 */
@Data
public class QuestionStatisDto implements Serializable {
    private long id;
    /** 试题id */
    private long questionId;
    /** 试题来源 */
    private int thirdpartyType;
    /** 使用次数 */
    private int useNumber;
    private Date createTime;
    private Date updateTime;
    private boolean deleteMark;
    private long appId;
}
