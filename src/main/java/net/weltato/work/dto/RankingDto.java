/*
 * One student's row in a micro-lecture ranking: identity, task, submit time and the three measures
 * it can be ranked by.
 */
package net.weltato.work.dto;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 微课学习排名中的学生
 */
@Data
public class RankingDto implements Serializable {

    /**
     * Boxed, so it can be null.
     */
    private Long userId;

    private String fullName;

    private String avatar;

    /**
     * Study task of the student.
     */
    private long taskId;

    private Date submitTime;

    /**
     * 已学习的资源个数
     */
    private int resourceStudyNumber;

    /**
     * 学习时长
     */
    private int resourceStudyDuration;

    /**
     * 学习次数
     */
    private int resourceStudyTime;
}
