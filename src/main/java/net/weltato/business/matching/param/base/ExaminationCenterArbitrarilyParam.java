/*
 * Holds the filters for examination centers, plus a free-text sort order. The numeric fields
 * default to 0.
 */
package net.weltato.business.matching.param.base;

import java.io.Serializable;

import lombok.Data;

/**
 * 考试中心查询条件
 */
@Data
public class ExaminationCenterArbitrarilyParam implements Serializable {
    private long workId;
    private long sourceId;
    private long createrId;
    private int workType;
    private int moduleType;
    /** 排序 */
    private String orderBy;
}
