/*
 * The time bounds are plain strings, not Dates, and subjectId is boxed so that it can be null.
 */
package net.weltato.work.form.wrong;

import com.we.base.common.param.BaseParam;

import lombok.Data;

/**
 * 当前用户的错题统计：时间范围及学科（为空时不限）
 */
@Data
public class WrongStatisticsForm extends BaseParam {

    private String beginTime;

    private String endTime;

    private Long subjectId;
}
