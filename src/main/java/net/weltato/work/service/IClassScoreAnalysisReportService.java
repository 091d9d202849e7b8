/*
 * Declares class-level score analysis reports, and three of its methods take the same report form.
 */
package net.weltato.work.service;

import java.util.List;

import net.weltato.work.dto.ClassScoreAnalysisDto;
import net.weltato.work.dto.QuestionCommonDetailExtDto;
import net.weltato.work.dto.QuestionScoreRateDto;
import net.weltato.work.dto.ScoreClassLineDto;
import net.weltato.work.form.ExamAnalyseReportFormExt;

/**
 * Basic info, question scoring rate lines and user score lines all take an
 * ExamAnalyseReportFormExt.
 */
public interface IClassScoreAnalysisReportService {
    ClassScoreAnalysisDto getBasicInfo(ExamAnalyseReportFormExt examAnalyseReportFormExt);

    List<QuestionScoreRateDto> getClassQuestionScoringRateLineInfo(ExamAnalyseReportFormExt examAnalyseReportFormExt);

    ScoreClassLineDto getClassUserScoreLineInfo(ExamAnalyseReportFormExt examAnalyseReportFormExt);

    /**
     * Takes a single release id instead of the form, so the caller must already hold that id.
     */
    List<QuestionCommonDetailExtDto> getQuestionInfoOfClass(long releaseId);
}
