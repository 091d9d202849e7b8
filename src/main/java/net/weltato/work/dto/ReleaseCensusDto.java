/*
 * Pairs a teacher id with the number of releases counted for that teacher.
 */
package net.weltato.work.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 教师发布作业数量统计
 */
@Data
public class ReleaseCensusDto implements Serializable {

    private long teacherId;

    /**
     * 发布次数
     */
    private int count;
}
