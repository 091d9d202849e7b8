/*
 * Summarises one release of a homework for a class: deadline, student counts, unmarked count,
 * average score and time, and the list of release tasks.
 */
package net.weltato.work.dto.matching;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lombok.Data;
import net.weltato.work.dto.ReleaseTaskDtoList;

/**
 * 一次发布的学生作答情况
 */
@Data
public class MatchingExercisesDetailBizDto implements Serializable {

    private String className;

    private Date endTime;

    private int releaseCount;

    private int learnedCount;

    private int unlearnedCount;

    /**
     * 待批阅数
     */
    private int noMarkingCount;

    /**
     * Kept as a double and not rounded here, so an average such as 86.666… is passed on in full.
     */
    private double averageScore;

    /**
     * 平均用时（秒）
     */
    private int averageUseTime;

    private List<ReleaseTaskDtoList> releaseTaskDtoList;
}
