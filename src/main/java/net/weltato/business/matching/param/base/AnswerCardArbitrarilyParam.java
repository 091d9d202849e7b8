package net.weltato.business.matching.param.base;

import java.io.Serializable;

import lombok.Data;

/**
 * 答题卡查询条件
 */
@Data
public class AnswerCardArbitrarilyParam implements Serializable {
    /** 考试中心id */
    private long examinationCenterId;
}
