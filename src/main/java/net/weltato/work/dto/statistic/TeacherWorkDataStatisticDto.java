/*
 * Holds a teacher's homework overview for a time range: the classes involved, student count, tasks
 * assigned and completed, homework reviewed, micro-lectures recorded and watched, and the class's
 * wrong-question count.
 */
package net.weltato.work.dto.statistic;

import com.we.base.classes.dto.ClassDto;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 老师作业概览-基本情况
 */
@Data
public class TeacherWorkDataStatisticDto implements Serializable {

    /**
     * 时间范围内是否布置过作业
     */
    private boolean reportMark;

    private List<ClassDto> classDtoList;

    private int studentNumber;

    /**
     * 布置作业任务数
     */
    private int total;

    private int completeNumber;

    /**
     * 已批阅作业数
     */
    private int reviewWorkNumber;

    private int microLectureRecordNumber;

    /**
     * 学生观看微课次数
     */
    private long microLectureStudyNumber;

    private int classWrongNumber;
}
