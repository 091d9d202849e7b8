package net.weltato.business.matching.param;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 学生方法时间段查询
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class StudentMethodDaySectionParam extends StudentSubjecExamAnalyzeParam {
    /** 方法id */
    private long methodId;
}
