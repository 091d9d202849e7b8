/*
 * Request for one student's work submission, extending BaseParam; AddAnswerBuild reads its ids and
 * per-question answers to build one answer record per known question.
 */
package com.we.biz.submit.form;

import com.we.base.common.param.BaseParam;
import com.we.thirdparty.youdao.dto.question.SubjectQuestionResult;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 学生提交作业
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class StudentBizCommitForm extends BaseParam {
    /** 任务id */
    private long taskId;
    /**
     * AddAnswerBuild uses this when above zero, else the exercise's work id.
     */
    private long workId;
    private long releaseId;
    /**
     * Above zero this is the submitting student; otherwise AddAnswerBuild falls back to the
     * current user id from BaseParam.
     */
    private long studentId;
    private long classId;
    /** 提交后的任务状态 */
    private int state;
    /** 用时（秒） */
    private int useTime;
    private String clientVersion;
    /** 经接口提交时校验提交人 */
    private boolean flagInterface = true;
    /** 提交后是否发消息 */
    private boolean sendMessageMark = true;
    /** 各题作答 */
    private List<QuestionBizCommitForm> questionBizCommitFormList;
    /** 整页作答 */
    private List<AnswerEnclosureCommitForm> studentAnswerPageList;
    /** 拍照识别结果（暑假作业） */
    private List<SubjectQuestionResult> questionCommitResult;
}
