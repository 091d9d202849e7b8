package com.we.biz.submit.service;

import com.we.biz.submit.form.StudentAnswerDto;
import com.we.biz.submit.form.StudentBizCommitForm;

/**
 * 学生作业提交、练习结果统计及错题处理
 */
public interface ISubmitBizService {

    /**
     * 提交作业：保存作答、附件并更新任务状态；返回 1 已处理，0 未处理
     */
    int addStudentWork(StudentBizCommitForm form);

    /**
     * 录入任务完成结果（成绩、正确数、用时）并整理错题
     */
    void resultAnswer(StudentAnswerDto studentAnswerDto);
}
