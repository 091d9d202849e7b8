/*
 * Carries the input for generating a work paper document: the inherited work fields plus the
 * numbering start, time, total score, questions and layout options.
 */
package net.weltato.work.dto;

import java.util.List;

import lombok.Data;

/**
 * 生成作业试卷文档的内容：作业、题目及版式
 */
@Data
public class WorkPaperDto extends WorkDto {

    /**
     * 试卷流水号起始
     */
    private Integer spreadNumber;

    private int useTime;

    private int totalScore;

    /**
     * The Boolean and Integer fields are boxed, so each can be left null to mean unset.
     */
    private List<QuestionCommonDetailDto> questionList;

    /**
     * 是否带解析
     */
    private Boolean parsingMark;

    /**
     * 是否带题干，为空时不限
     */
    private Boolean withStem;

    /**
     * 纸张大小
     */
    private String pageSize;

    /**
     * 版本，"release" 时总是重新生成
     */
    private String edition;
}
