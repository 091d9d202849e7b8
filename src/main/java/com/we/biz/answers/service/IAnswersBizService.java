/*
 * Declares the answer-record business calls. They cover a per-release summary, per-question
 * statistics built from tasks, answers and questions, answer detail lookup, class-level correcting
 * and completion counts, and an exam score analysis.
 */
package com.we.biz.answers.service;

import com.we.base.release.dto.ReleaseTaskDto;
import com.we.biz.answers.dto.AnswersDetailBizDto;
import com.we.biz.answers.dto.QuestionAnswerDto;
import com.we.biz.answers.dto.UserQuestionAnswerCallDto;

import java.util.List;
import java.util.Map;

import net.weltato.business.matching.dto.QuestionRelateDto;
import net.weltato.business.matching.param.base.AnswerCompleteCountParam;
import net.weltato.business.matching.param.base.AnswerCorrectingCountParam;
import net.weltato.business.matching.param.base.AnswerParam;
import net.weltato.report.dto.ClassUseNumDto;
import net.weltato.work.dto.QuestionCommonDetailDto;
import net.weltato.work.dto.ScoreAnalysisInfoDto;
import net.weltato.work.form.ExamAnalyseReportForm;

/**
 * 答题记录相关
 */
public interface IAnswersBizService {

    /**
     * 一次发布的作答汇总：试题、每题作答统计、每个学生的作答
     */
    UserQuestionAnswerCallDto getUserQuestionAnswerCall(AnswerParam param);

    /**
     * The task map has the shape getReleaseTaskMap returns, task DTOs keyed by student id. The
     * question details come as a map with Long keys, and the int sort value is read by the
     * implementation.
     */
    List<QuestionAnswerDto> questionAnswerDtoList(Map<Long, ReleaseTaskDto> taskMap, List<AnswersDetailBizDto> answerDtos,
            List<QuestionRelateDto> questionRelateList, Map<Long, QuestionCommonDetailDto> questionCommonDetailDtoMap, int sort);

    /**
     * Returns answer details of the richer biz DTO type, whose name and order fields
     * getAnswerBuildDtos can fill afterwards.
     */
    List<AnswersDetailBizDto> getAnswerDtos(AnswerParam answerParam);

    List<ClassUseNumDto> answerCorrectingCount(AnswerCorrectingCountParam answerCorrectingCountParam);

    List<ClassUseNumDto> answerCompleteCount(AnswerCompleteCountParam answerCompleteCountParam);

    /**
     * Takes an exam analyse report form and returns score analysis info from the work module's DTO
     * types.
     */
    ScoreAnalysisInfoDto getBasicAnalysisInfo(ExamAnalyseReportForm form);
}
