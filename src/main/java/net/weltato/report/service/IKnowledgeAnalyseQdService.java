/*
 * Declares the knowledge-analysis queries. Every one of them takes the same KnowledgeAnalyseParam.
 * They cover wrong-book knowledge points, knowledge points that lost score, active classes,
 * per-class and per-subject use counts, exam report numbers, and an extended report JSON.
 */
package net.weltato.report.service;

import java.util.List;
import java.util.Map;
import net.weltato.report.dto.ClassUseNumDto;
import net.weltato.report.dto.KAMBaseDto;
import net.weltato.report.dto.KnowledgeDto;
import net.weltato.report.dto.KnowledgeReportExtJson;
import net.weltato.report.dto.SubjectUseNumDto;
import net.weltato.report.param.KnowledgeAnalyseParam;

/**
 * Implemented by {@link KnowledgeAnalyseQdService}.
 */
public interface IKnowledgeAnalyseQdService {

    List<KnowledgeDto> qryWrongBookKnowledge(KnowledgeAnalyseParam analyseParam);

    List<KnowledgeDto> qryKnowledgeLoseScore(KnowledgeAnalyseParam analyseParam);

    List<ClassUseNumDto> qryActiveClass(KnowledgeAnalyseParam analyseParam);

    /**
     * Returns the counts as a map from a long id to an int, while the Ext variant below returns
     * ClassUseNumDto rows for the same param type.
     */
    Map<Long, Integer> qryClassUseNum(KnowledgeAnalyseParam analyseParam);

    List<SubjectUseNumDto> qrySubjectUseNum(KnowledgeAnalyseParam analyseParam);

    List<ClassUseNumDto> qryClassUseNumExt(KnowledgeAnalyseParam analyseParam);

    /**
     * Ext counterpart of qrySubjectUseNum with the same return type.
     */
    List<SubjectUseNumDto> qrySubjectUseNumExt(KnowledgeAnalyseParam analyseParam);

    List<KAMBaseDto> qryExamReportNumber(KnowledgeAnalyseParam analyseParam);

    KnowledgeReportExtJson getKnowledgeAnalyseQdExt(KnowledgeAnalyseParam analyseParam);
}
