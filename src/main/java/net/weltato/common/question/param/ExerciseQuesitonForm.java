/*
 * Serializable input for picking questions by navigationCode within a term and subject. number is
 * a nullable Integer and avgDiff is a float level, and the current user's id, role and name travel
 * along with them.
 */
package net.weltato.common.question.param;

import lombok.Data;

import java.io.Serializable;

/**
 * 按导航（章节、知识点）出题的条件
 */
@Data
public class ExerciseQuesitonForm implements Serializable {

    private String name;

    private String navigationCode;

    private long termId;

    private long subjectId;

    private int thirdpartyType;

    /**
     * 题目数量
     */
    private Integer number;

    /**
     * 平均难度级别
     */
    private float avgDiff;

    private boolean knowledge;

    private boolean contentFinalFlag;

    private long currentUserId;

    private Long currentRoleId;

    private String currentUserTrueName;
}
