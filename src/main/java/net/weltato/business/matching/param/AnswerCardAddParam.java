package net.weltato.business.matching.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 新增答题卡
 */
@Data
public class AnswerCardAddParam implements Serializable {
    /** 考试中心id */
    private long examinationCenterId;
}
