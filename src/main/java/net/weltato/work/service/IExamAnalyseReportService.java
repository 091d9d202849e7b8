/*
 * Declares paper-level analysis reports, all driven by one ExamAnalyseReportForm: the work's
 * questions, question type distribution, difficulty, two knowledge analyses and ability analysis.
 */
package net.weltato.work.service;

import java.util.List;

import net.weltato.business.matching.dto.QuestionRelateDto;
import net.weltato.work.dto.AbilityAnalyseDto;
import net.weltato.work.form.ExamAnalyseReportForm;
import net.weltato.work.form.QuestionAnalyseForm;
import net.weltato.work.form.QuestionBaseTypeAnalyseForm;

/**
 * Callers can fill one form and pass it to every method here.
 */
public interface IExamAnalyseReportService {

    /**
     * 通过作业id获取作业下的所有的题目信息
     * @param examAnalyseReportForm
     * @return
     */
    List<QuestionRelateDto> getAllQuestionByWorkId(ExamAnalyseReportForm examAnalyseReportForm);

    /**
     * 通过试卷id获取该试卷中题型分布情况
     * @param examAnalyseReportForm
     * @return
     */
    List<QuestionBaseTypeAnalyseForm> getQuestionTypeAnalyse(ExamAnalyseReportForm examAnalyseReportForm);

    /**
     * Difficulty and both knowledge analyses share the QuestionAnalyseForm result type, so one
     * renderer shape fits all three.
     */
    QuestionAnalyseForm getQuestionDifficultyAnalyse(ExamAnalyseReportForm examAnalyseReportForm);

    QuestionAnalyseForm getFirstKnowledgeAnalyse(ExamAnalyseReportForm examAnalyseReportForm);

    QuestionAnalyseForm getEndKnowledgeAnalyse(ExamAnalyseReportForm examAnalyseReportForm);

    /**
     * Ability analysis alone returns its own AbilityAnalyseDto.
     */
    AbilityAnalyseDto getQuestionAbilityAnalyse(ExamAnalyseReportForm examAnalyseReportForm);


}
