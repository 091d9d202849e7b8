package net.weltato.work.form;

import com.we.base.common.param.DateRangeParam;

import lombok.Data;

/**
 * 作业概览统计参数：用户、时间范围、作业类型、学科
 */
@Data
public class StatisticParam extends DateRangeParam {

    /**
     * 学生或老师的id
     */
    private long userId;

    /**
     * 作业类型，为 0 时不限
     */
    private int objectType;

    /**
     * 学科，为空时不限
     */
    private Long subjectId;
}
