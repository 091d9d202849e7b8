/*
 * Declares two per-work analyses, one by question difficulty and one by end knowledge point, each
 * returned as QuestionAnalyseDto rows.
 */
package net.weltato.work.service;

import java.util.List;
import net.weltato.work.dto.QuestionAnalyseDto;

/**
 * Implemented by {@link QuestionAnalyseService}.
 */
public interface IQuestionAnalyseService {

    List<QuestionAnalyseDto> getQuestionDifficultyAnalyse(long workId);

    List<QuestionAnalyseDto> getEndKnowledgeAnalyse(long workId);
}
