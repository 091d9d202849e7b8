/*
 * One group of a work's questions, by difficulty or by knowledge point, with its question numbers,
 * count and share of the total.
 */
package net.weltato.work.dto;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 作业题目按难度或知识点的分析：对应的题号、题数及占比
 */
@Data
public class QuestionAnalyseDto implements Serializable {

    /**
     * 难度或知识点的编码、名称
     */
    private String typeCode;

    private String typeName;

    /**
     * 题号（按知识点时为题目id）
     */
    private List<Long> questionNoList;

    /**
     * For example, 3 of 12 questions gives totalNum 3 and questionTypeRate "25.00%".
     */
    private int totalNum;

    /**
     * 占总题数的比例，如 "25.00%"
     */
    private String questionTypeRate;
}
