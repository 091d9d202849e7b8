package net.weltato.business.matching.param;

import com.we.base.common.param.BaseParam;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 学生学科查询
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class StudentSubjectParam extends BaseParam {
    /** 学生id */
    private long studentId;
    /** 学科id */
    private long subjectId;
    /** 班级id */
    private long classId;
}
