/*
 * Carries one student's id alongside the date range inherited from DateRangeParam.
 */
package net.weltato.work.form.parents;

import com.we.base.common.param.DateRangeParam;

import lombok.Data;

/**
 * 学生学习分析：学生及时间范围
 */
@Data
public class StudentAnalysisParam extends DateRangeParam {

    private long studentId;
}
