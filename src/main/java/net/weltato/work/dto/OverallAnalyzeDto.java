/*
 * Sums up a work's questions: the total, the subjective and objective counts, and a count for each
 * type.
 */
package net.weltato.work.dto;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * 作业题目总体分析：题量、主观题数、客观题数及各题型数量
 */
@Data
public class OverallAnalyzeDto implements Serializable {

    /**
     * An int total, while the subjective and objective counts are longs.
     */
    private int allCount;

    private long subjectiveNum;

    private long objectiveNum;

    /**
     * 各题型：name 题型名称，num 数量
     */
    private List<Map<String, String>> detail;
}
