/*
 * Declares the knowledge-analysis operations behind the school exam report. Most take a
 * KnowledgeAnalyseParam. The two average-score queries take an ExamScoreBizSearchParam instead,
 * and the subject lookup takes only an exam id.
 */
package net.weltato.report.service;

import java.util.List;
import net.weltato.report.dto.AvgSubjectScoreDto;
import net.weltato.report.dto.ExamSubjectDto;
import net.weltato.report.dto.KnowledgeDto;
import net.weltato.report.param.ExamScoreBizSearchParam;
import net.weltato.report.param.KnowledgeAnalyseParam;
import net.weltato.work.form.ExamAnalyseReportFormExt;

/**
 * Implemented by {@link KnowledgeAnalyseService}.
 */
public interface IKnowledgeAnalyseService {

    /**
     * Returns nothing, so any information reaches the caller only through the param object it is
     * given.
     */
    void getWorkIdInfo(KnowledgeAnalyseParam param);

    List<KnowledgeDto> getKnowledgeAnalyse(KnowledgeAnalyseParam param);

    ExamAnalyseReportFormExt getSchoolReportParam(KnowledgeAnalyseParam param);

    /**
     * School-level and class-level averages per subject share one parameter type and one result
     * type.
     */
    List<AvgSubjectScoreDto> qrySchoolAvgScoreOfSubject(ExamScoreBizSearchParam param);

    List<AvgSubjectScoreDto> qryClassAvgScoreOfSubject(ExamScoreBizSearchParam param);

    List<ExamSubjectDto> getSubjectsByExamId(long examId);

    List<KnowledgeDto> getKnowledgeAnalyseByWorkId(KnowledgeAnalyseParam param);
}
