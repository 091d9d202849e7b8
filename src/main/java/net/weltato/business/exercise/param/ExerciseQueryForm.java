/*
 * Filter by user, term, subject and class for the history and statistics queries.
 */
package net.weltato.business.exercise.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 练习查询条件
 */
@Data
public class ExerciseQueryForm implements Serializable {
    private long userId;
    private long termId;
    private long subjectId;
    /** 班级id */
    private long classId;
}
