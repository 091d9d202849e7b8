package net.weltato.work.form;

import com.we.base.common.param.DateRangeParam;

import lombok.Data;

/**
 * 学生学习面板参数：当前用户及时间范围
 */
@Data
public class StudentStudyPannelParam extends DateRangeParam {
}
