package net.weltato.business.matching.param;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 班级学生学科查询
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class ClassStudentSubjectParam extends ClassSubjectParam {
    /** 学生id */
    private long studentId;
}
