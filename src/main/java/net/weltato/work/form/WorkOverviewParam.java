package net.weltato.work.form;

import com.we.base.common.param.DateRangeParam;

import lombok.Data;

/**
 * 当前用户的作业完成概览参数
 */
@Data
public class WorkOverviewParam extends DateRangeParam {

    /**
     * 学科，为空时统计全部学科
     */
    private Long subjectId;
}
