package net.weltato.business.matching.param;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 学生能力时间段查询
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class StudentAbilityDaySectionParam extends StudentSubjecExamAnalyzeParam {
    /** 能力id */
    private long abilityId;
}
