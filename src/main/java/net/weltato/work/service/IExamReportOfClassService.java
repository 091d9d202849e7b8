/*
 * Declares class-level report queries: knowledge analysis for a class and a paged list of
 * system-suggested questions.
 */
package net.weltato.work.service;

import java.util.List;

import net.weltato.work.dto.SuggestQuestion;
import net.weltato.work.form.ExamAnalyseReportFormExt;
import net.weltato.work.form.QuestionAnalyseFormExt;

public interface IExamReportOfClassService
{
    /**
     * Takes and returns the Ext variants of the report form and analysis result.
     */
    QuestionAnalyseFormExt getKnowledgeAnalyseOfClass(ExamAnalyseReportFormExt examAnalyseForm);

    /**
     * 系统推荐题
     * @param form
     * @param page
     * @return
     */
    List<SuggestQuestion> getSuggestQuestion(ExamAnalyseReportFormExt form, Integer page);
}
