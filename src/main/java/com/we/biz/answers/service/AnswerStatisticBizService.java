/*
 * Builds the statistics of one release. It loads the release, counts its tasks by state and reads
 * the work's full score. It then loads the release's answers and keeps only those of students
 * whose task state is at LEARNED or above. The same submitted set drives both the counts and the
 * scoring, so the scores cover exactly the students counted as submitted.
 */
package com.we.biz.answers.service;

import com.we.base.common.enums.AnswerCorrectEnum;
import com.we.base.common.enums.MatchingExercisesStateEnum;
import com.we.base.release.dto.ReleaseDto;
import com.we.base.release.dto.ReleaseTaskDto;
import com.we.base.release.service.IReleaseBaseService;
import com.we.base.utils.rate.RateUtil;
import com.we.biz.answers.dto.WorkStatisticDto;
import com.we.biz.release.service.IReleaseBizService;
import com.we.core.common.util.ExceptionUtil;
import com.we.core.common.util.Util;

import java.util.DoubleSummaryStatistics;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.weltato.business.matching.dto.AnswerDto;
import net.weltato.business.matching.dto.QuestionScoreInfoDto;
import net.weltato.business.matching.param.base.AnswerParam;
import net.weltato.business.matching.service.IAnswerBaseService;
import net.weltato.business.matching.service.IQuestionRelateBaseService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 作业统计：提交、批改人数，提交学生的分数和正确率
 */
@Service
public class AnswerStatisticBizService implements IAnswerStatisticBizService {

    @Autowired
    private IReleaseBaseService releaseBaseService;

    @Autowired
    private IReleaseBizService releaseBizService;

    @Autowired
    private IAnswerBaseService answerBaseService;

    @Autowired
    private IQuestionRelateBaseService questionRelateBaseService;

    /**
     * Counts the release's tasks by state, then scores the submitted students (state LEARNED or
     * above) from their answers: a student's score is the sum of the gained scores of the answers,
     * the correct rate is right answers over all their answers, and the scoring rate is the average
     * score over the work's full score.
     */
    @Override
    public WorkStatisticDto getWorkStatistic(AnswerParam param) {
        // Util.isEmpty rejects a null param, and a release id of 0 or below is rejected before any
        // lookup.
        if (Util.isEmpty(param) || param.getReleaseId() <= 0) {
            throw ExceptionUtil.pEx("参数缺失:releaseId");
        }
        ReleaseDto releaseDto = releaseBaseService.get(param.getReleaseId());
        // An unknown release ends the call with the exception from ExceptionUtil.bEx.
        if (Util.isEmpty(releaseDto)) {
            throw ExceptionUtil.bEx("发布信息不存在！");
        }
        // A positive workId in the param overrides the release's object id; otherwise the
        // release's object id is taken as the work.
        long workId = param.getWorkId() > 0 ? param.getWorkId() : releaseDto.getObjectId();

        WorkStatisticDto dto = new WorkStatisticDto();
        dto.setReleaseId(releaseDto.getId());
        dto.setWorkId(workId);

        List<ReleaseTaskDto> tasks = releaseBizService.getReleaseTaskList(releaseDto.getId());
        // States compare by int key: every key at or above LEARNED's counts as submitted. The
        // result is a set of distinct user ids.
        Set<Long> submitted = tasks.stream().filter(p -> p.getState() >= MatchingExercisesStateEnum.LEARNED.intKey())
                .map(ReleaseTaskDto::getUserId).collect(Collectors.toSet());
        // studentNumber counts task rows, while the submit count is the size of the distinct user
        // id set.
        dto.setStudentNumber(tasks.size());
        dto.setSubmitNumber(submitted.size());
        // Example: 40 tasks with 30 submitted students give noSubmitNumber 10.
        dto.setNoSubmitNumber(tasks.size() - submitted.size());
        // Only tasks in exactly the REVIEW state count as marked.
        dto.setMarkedNumber((int) tasks.stream().filter(p -> p.getState() == MatchingExercisesStateEnum.REVIEW.intKey()).count());

        QuestionScoreInfoDto scoreInfo = questionRelateBaseService.getAllQuestionScoreInfoByWorkId(workId);
        // Missing score info leaves fullScore 0, which later skips the scoring rate.
        double fullScore = Util.isEmpty(scoreInfo) ? 0 : scoreInfo.getFullScore();
        dto.setFullScore(fullScore);

        // A fresh param with only the release id set, so the caller's other param fields do not
        // reach the answer query.
        AnswerParam answerParam = new AnswerParam();
        answerParam.setReleaseId(releaseDto.getId());
        // Drops the answers of students who have not submitted, so the scores and rates cover
        // submitted students only.
        List<AnswerDto> answers = answerBaseService.getAnswerByParam(answerParam).stream()
                .filter(p -> submitted.contains(p.getCreaterId())).collect(Collectors.toList());
        // With no submitted answers, the return comes after the counts and full score are set, and
        // the scores and rates stay 0.
        if (Util.isEmpty(answers)) {
            return dto;
        }
        // Sums gainScore per creator: answers scored 3 and 4.5 by one student give 7.5.
        Map<Long, Double> studentScores = answers.stream()
                .collect(Collectors.groupingBy(AnswerDto::getCreaterId, Collectors.summingDouble(AnswerDto::getGainScore)));
        // Statistics over one total per student, so the average is per student and not per answer.
        DoubleSummaryStatistics scores = studentScores.values().stream().mapToDouble(Double::doubleValue).summaryStatistics();
        dto.setAverageScore(RateUtil.getHundred2Unit(scores.getAverage()));
        // Highest and lowest are stored unrounded, unlike the average.
        dto.setHighestScore(scores.getMax());
        dto.setLowestScore(scores.getMin());
        // The correct rate is per answer: 12 right answers out of 16 give 0.75, stored as 75.0.
        long right = answers.stream().filter(p -> p.getCorrect() == AnswerCorrectEnum.RIFGHT.intKey()).count();
        dto.setCorrectRate(RateUtil.getHundred2UnitRate((double) right / answers.size()));
        // Avoids dividing by zero, since with fullScore 0 the scoring rate stays 0; an average of
        // 42 over a full score of 50 gives 84.0.
        if (fullScore > 0) {
            dto.setScoringRate(RateUtil.getHundred2UnitRate(scores.getAverage() / fullScore));
        }
        return dto;
    }
}
