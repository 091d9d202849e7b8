/*
 * Declares teacher home page data board queries: exam paper counts for a parameter set, and an
 * average scoring rate.
 */
package net.weltato.work.service;

import java.util.List;

import net.weltato.work.dto.ExamPaperNumberDto;
import net.weltato.work.param.AverageScoringRateParam;
import net.weltato.work.param.ExamPaperNumberParam;

/**
 * 教师登录首页数据看板
 */
public interface IDataBoardService {

    List<ExamPaperNumberDto> getExamPaperNumber(ExamPaperNumberParam param);

    /**
     * The rate comes back as a String, not a number.
     */
    String getAverageScoringRate(AverageScoringRateParam param);
}
