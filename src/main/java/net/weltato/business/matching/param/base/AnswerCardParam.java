package net.weltato.business.matching.param.base;

import java.io.Serializable;

import lombok.Data;

/**
 * 答题卡
 */
@Data
public class AnswerCardParam implements Serializable {
    /** 考试中心id */
    private long examinationCenterId;
}
