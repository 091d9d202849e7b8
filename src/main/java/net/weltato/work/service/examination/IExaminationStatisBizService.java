/*
 * Declares exam statistics. It covers one class's result for a work, a work's abilities, methods
 * and knowledge points, a class's exam count and daily scores in a subject, and the question list
 * for explaining an exam.
 */
package net.weltato.work.service.examination;

import java.util.List;
import net.weltato.business.matching.dto.ClassSubjectDayAnalyzeResult;
import net.weltato.business.matching.dto.ExaminationStatisDto;
import net.weltato.business.matching.param.ClassExamBaseParam;
import net.weltato.business.matching.param.ClassSubjectDaySectionParam;
import net.weltato.business.matching.param.ClassSubjectParam;
import net.weltato.work.dto.examination.QuestionExplainResult;
import net.weltato.work.dto.question.QuestionAbilityRelateResult;
import net.weltato.work.dto.question.QuestionKnowledgeRelateResult;
import net.weltato.work.dto.question.QuestionMethodRelateResult;

/**
 * Implemented by {@link ExaminationStatisBizService}.
 */
public interface IExaminationStatisBizService {

    ExaminationStatisDto getClassExamInfo(Long classId, Long workId);

    List<QuestionAbilityRelateResult> queryWorkAbility(Long workId);

    List<QuestionMethodRelateResult> queryWorkMethod(Long workId);

    /**
     * Takes a primitive long work id, while the ability and method queries take a boxed Long.
     */
    List<QuestionKnowledgeRelateResult> queryWorkKnowledge(long workId);

    long queryClassSubjectExamNumber(ClassSubjectParam param);

    List<ClassSubjectDayAnalyzeResult> queryClassSubjectDailyScore(ClassSubjectDaySectionParam param);

    List<QuestionExplainResult> queryExaminationQuestionList4Explain(ClassExamBaseParam param);
}
