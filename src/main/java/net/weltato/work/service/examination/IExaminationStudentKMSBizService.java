/*
 * Declares exam analysis by knowledge, ability and method. It covers per-student results for a
 * work and class, students' history and day-section analyses, and knowledge analysis with a
 * per-student correct-rate distribution. It also covers class and student knowledge history,
 * knowledge lists for explanation, a work's knowledge rates and suggested questions.
 */
package net.weltato.work.service.examination;

import java.util.List;
import net.weltato.business.matching.dto.ExaminationStudentAbilityDto;
import net.weltato.business.matching.dto.ExaminationStudentKnowledgeDto;
import net.weltato.business.matching.dto.ExaminationStudentMethodDto;
import net.weltato.business.matching.dto.ExaminationSuggestQuestionParam;
import net.weltato.business.matching.dto.KnowledgeHistoryDiscributionResult;
import net.weltato.business.matching.dto.StudentCorrectRate;
import net.weltato.business.matching.param.ClassExamBaseParam;
import net.weltato.business.matching.param.ClassStudentSubjectParam;
import net.weltato.business.matching.param.ClassSubjectParam;
import net.weltato.business.matching.param.StudentAbilityDaySectionParam;
import net.weltato.business.matching.param.StudentMethodDaySectionParam;
import net.weltato.business.matching.param.StudentSubjectParam;
import net.weltato.work.dto.QuestionCommonDetailDto;
import net.weltato.work.dto.examination.ExaminationKnowledgeRate;
import net.weltato.work.dto.examination.KnowledgeAnalyzeResult;
import net.weltato.work.dto.question.KAMScoringRateLevel;
import net.weltato.work.dto.question.KAMScoringRateLevelDaily;

/**
 * Implemented by {@link ExaminationStudentKMSBizService}.
 */
public interface IExaminationStudentKMSBizService {

    /**
     * The three queryOrStatistics methods take the work id and class id as primitive longs, so
     * neither can be null.
     */
    List<ExaminationStudentAbilityDto> queryOrStatisticsExamStudentAbility(long workId, long classId);

    List<ExaminationStudentMethodDto> queryOrStatisticsExamStudentMethod(long workId, long classId);

    List<ExaminationStudentKnowledgeDto> queryOrStatisticsExamStudentKnowledge(long workId, long classId);

    /**
     * The history queries return scoring-rate levels from a student subject param; the day-section
     * forms return the daily variant.
     */
    List<KAMScoringRateLevel> queryStudentAbilityHistory(StudentSubjectParam param);

    List<KAMScoringRateLevel> queryStudentMethodHistory(StudentSubjectParam param);

    List<KAMScoringRateLevelDaily> queryStudentAbilityDaySectionAnalyze(StudentAbilityDaySectionParam param);

    List<KAMScoringRateLevelDaily> queryStudentMethodDaySectionAnalyze(StudentMethodDaySectionParam param);

    List<KnowledgeAnalyzeResult> queryKnowledgeAnalyze(Long classId, Long workId);

    /**
     * Narrows the knowledge analysis of a class and work to one knowledgeCode and returns
     * StudentCorrectRate rows.
     */
    List<StudentCorrectRate> queryKnowledgeCorrectDiscribution(Long classId, Long workId, String knowledgeCode);

    List<KnowledgeHistoryDiscributionResult> queryStudentKnowledgeHistory(ClassStudentSubjectParam param);

    List<KnowledgeHistoryDiscributionResult> queryClassKnowledgeHistoryCompositeAnalyze(ClassSubjectParam param);

    List<KnowledgeAnalyzeResult> queryExaminationKnowledgeList4Explain(ClassExamBaseParam param);

    List<ExaminationKnowledgeRate> queryExaminationKnowledgeAnalyze(long workId);

    /**
     * Returns full question detail DTOs, not ids, for the suggest param.
     */
    List<QuestionCommonDetailDto> querySuggestQuestions(ExaminationSuggestQuestionParam param);
}
