/*
 * Carries a change to an answer card. The exam center id is boxed and may be null.
 */
package net.weltato.business.matching.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 修改答题卡
 */
@Data
public class AnswerCardUpdateParam implements Serializable {
    private long id;
    /** 考试中心id */
    private Long examinationCenterId;
}
