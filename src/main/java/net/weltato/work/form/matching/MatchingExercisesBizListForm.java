/*
 * Request body for work detail and answer queries; studentId is boxed and may be null, while
 * userId and the other ids are primitives that default to 0.
 */
package net.weltato.work.form.matching;

import com.we.base.common.param.BaseParam;

import lombok.Data;

/**
 * 作业详情、作答情况查询
 */
@Data
public class MatchingExercisesBizListForm extends BaseParam {

    private long workId;

    private long releaseId;

    private long taskId;

    /**
     * 学生（或老师）
     */
    private long userId;

    private Long studentId;

    private long questionId;

    /**
     * 按作答筛选学生，为空时取未提交的学生
     */
    private String answer;

    /**
     * 排序：1 按正确率，2 按题号
     */
    private int sort;
}
