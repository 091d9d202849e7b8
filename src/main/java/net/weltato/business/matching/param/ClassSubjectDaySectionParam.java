package net.weltato.business.matching.param;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 班级学科时间段查询
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class ClassSubjectDaySectionParam extends ClassSubjectParam {
    /** 开始日期 yyyy-MM-dd */
    private String startDay;
    /** 结束日期 yyyy-MM-dd */
    private String endDay;
}
