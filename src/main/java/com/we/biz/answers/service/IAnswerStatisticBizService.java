package com.we.biz.answers.service;

import com.we.biz.answers.dto.WorkStatisticDto;

import net.weltato.business.matching.param.base.AnswerParam;

/**
 * 作业统计
 */
public interface IAnswerStatisticBizService {

    /**
     * 一次发布（releaseId）的提交、批改和成绩统计
     */
    WorkStatisticDto getWorkStatistic(AnswerParam param);
}
