/*
 * Serializable transfer shape of an answer card tied to one examination centre. Lombok @Data
 * generates its accessors, equals, hashCode and toString.
 */
package net.weltato.business.matching.dto;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 考试中心的答题卡
 */
@Data
public class AnswerCardDto implements Serializable {
    private long id;
    /** 考试中心id */
    private long examinationCenterId;
    private Date createTime;
    private Date updateTime;
    private boolean deleteMark;
    private long appId;
}
