package net.weltato.work.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 班级平均分
 */
@Data
public class ClassAvgDto implements Serializable {
    /**
     * 班级平均分
     */
    private double classAvg;
    /**
     * 班级id
     */
    private long classId;
}
