/*
 * Request body naming a release and a question; an unset statisticType of 0 matches none of the
 * listed codes.
 */
package net.weltato.work.form.matching;

import com.we.base.common.param.BaseParam;

import lombok.Data;

/**
 * 一道题各批改情况的学生名单
 */
@Data
public class SubjectiveQuestionBizListForm extends BaseParam {

    private long releaseId;

    private long questionId;

    /**
     * 1 正确，2 错误，3 半对，4 未提交，5 未批改
     */
    private int statisticType;
}
