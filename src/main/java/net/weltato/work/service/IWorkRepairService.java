/*
 * Declares maintenance operations. They clear question, exercise or keyed Redis cache entries, and
 * rewrite answer correctness and correct options. They also recheck results by task or release and
 * run updatePanduanAnswerForFile for one work.
 */
package net.weltato.work.service;

import net.weltato.business.matching.param.base.StudentAnswerHandleParam;

/**
 * Implemented by {@link WorkRepairService}.
 */
public interface IWorkRepairService {

    void clearQuestionCache(Long[] questionIds);

    void clearExerciseCache(Long[] workIds);

    void clearRedisCacheByKey(String key);

    void updateWorkStudentAnswerCorrect(StudentAnswerHandleParam param);

    void updateWorkQuestionCorrectOption(long questionId,int questionType,String correctVals);

    /**
     * This overload targets a question by its order number within a release of the given works,
     * not by question id.
     */
    void updateWorkQuestionCorrectOption(Long[] workIds,long releaseId, int orderQuestionNo,String correctVals);

    void checkResultByTaskId(String taskIds);

    void checkResultByReleaseId(Long releaseId, Long studentId);

    void updatePanduanAnswerForFile(long workId,String fileNasServer);
}
