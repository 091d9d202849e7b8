/*
 * Pairs one class and subject with the ids of their teachers, plus a count that is kept as its own
 * field.
 */
package net.weltato.business.matching.dto.classroom;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 班级与老师
 */
@Data
public class ClassTeacherRelationDto implements Serializable {
    private long classId;
    private long subjectId;
    /** 任课老师 */
    private List<Long> teacherIdList;
    /** 数量 */
    private int count;
}
