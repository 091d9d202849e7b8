/*
 * Describes one class: its id, name, number of homework received, and one UserWorkTop per student
 * with submitted and self-checked counts.
 */
package net.weltato.work.dto.statistic;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 班级学生作业情况
 */
@Data
public class ClassStudentSituation implements Serializable {

    private long classId;

    private String className;

    /**
     * 班级收到的作业数
     */
    private long workCount;

    private List<UserWorkTop> studentList;
}
