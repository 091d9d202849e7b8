package net.weltato.business.matching.param;

import com.we.base.common.param.BaseParam;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 班级学科查询
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class ClassSubjectParam extends BaseParam {
    /** 班级id */
    private long classId;
    /** 学科id */
    private long subjectId;
    /** 学段id */
    private long termId;
}
