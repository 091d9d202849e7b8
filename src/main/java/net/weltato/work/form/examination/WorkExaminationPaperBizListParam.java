/*
 * Request body filtering a teacher's papers by work type, term and subject; unset filters stay 0.
 */
package net.weltato.work.form.examination;

import com.we.base.common.param.BaseParam;

import lombok.Data;

/**
 * 老师的试卷列表
 */
@Data
public class WorkExaminationPaperBizListParam extends BaseParam {

    private long userId;

    /**
     * 作业类型
     */
    private int type;

    private long termId;

    private long subjectId;
}
