/*
 * Declares the reading of split-question works: a student's answers found by task id or by release
 * id, and the question list taken from a form or directly by work id.
 */
package net.weltato.work.service;

import net.weltato.work.dto.matching.StudentWorldSplitBizDto;
import net.weltato.work.dto.matching.WorldSplitBizDto;
import net.weltato.work.form.matching.MatchingExercisesBizListForm;

/**
 * Implemented by {@link WorkPersonQuestionBizService}.
 */
public interface IWorkPersonQuestionBizService {

    StudentWorldSplitBizDto getAnswerListByTaskId(MatchingExercisesBizListForm form);

    StudentWorldSplitBizDto getAnswerListByReleaseId(MatchingExercisesBizListForm form);

    WorldSplitBizDto questionList(MatchingExercisesBizListForm form);

    WorldSplitBizDto getWorldSplitBizDto(long workId);
}
