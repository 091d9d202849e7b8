/*
 * Declares class-level answer statistics: correction counts and completion counts per class, and
 * per-question average scores for one work across chosen classes.
 */
package net.weltato.business.matching.service;

import java.util.List;

import net.weltato.business.matching.param.base.AnswerCompleteCountParam;
import net.weltato.business.matching.param.base.AnswerCorrectingCountParam;
import net.weltato.report.dto.ClassUseNumDto;
import net.weltato.report.dto.ExamScoreDetailDto;

public interface IAnswerBaseExtService {

    List<ClassUseNumDto> answerCorrectingCount(AnswerCorrectingCountParam answerCorrectingCountParam);
    List<ClassUseNumDto> answerCompleteCount(AnswerCompleteCountParam answerCompleteCountParam);
    /**
     * Takes one work id and the list of classes to average over.
     */
    List<ExamScoreDetailDto> qryAverageScoreOfQuestionId(long workId, List<Long> classIdList);
}

