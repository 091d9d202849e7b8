/*
 * Request body that builds an exam from an existing paper and releases it to the listed classes,
 * with term, subject, release and end times, and answer card definitions.
 */
package net.weltato.work.form.examination;

import com.we.base.common.param.BaseParam;

import java.util.Date;
import java.util.List;

import lombok.Data;
import net.weltato.business.matching.param.base.AnswerCardParam;

/**
 * 以一份试卷创建考试并发布
 */
@Data
public class WorkExaminationCenterAddParam extends BaseParam {

    /**
     * 原试卷的作业id
     */
    private long workId;

    /**
     * 考试名称
     */
    private String name;

    /**
     * examType is a plain int code, kept separate from sceneType below.
     */
    private int examType;

    /**
     * 场景：1 线上考试（复制试卷题目），其他为线下
     */
    private int sceneType;

    private long termId;

    private long subjectId;

    private long[] classIds;

    private Date releaseTime;

    private Date endTime;

    /**
     * One AnswerCardParam per card entry; the list is null unless the caller supplies it.
     */
    private List<AnswerCardParam> answerCardList;
}
