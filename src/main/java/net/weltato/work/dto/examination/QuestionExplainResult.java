/*
 * Extends a question relation record with scoring rates, an error count, and knowledge names held
 * as one string.
 */
package net.weltato.work.dto.examination;

import lombok.Data;
import net.weltato.business.matching.dto.QuestionRelateDto;

/**
 * 试卷讲评的小题：平均得分率、前10名得分率、错误人数及知识点
 */
@Data
public class QuestionExplainResult extends QuestionRelateDto {

    private double avgScroingRate;

    private double avgScroingRate4Top10;

    private int errorNumber;

    private String knowledges;
}
