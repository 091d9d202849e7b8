/*
 * Per-student wrong-question counts for today, this week and overall, with the student's id, name
 * and avatar.
 */
package net.weltato.work.dto.wrong;

import java.io.Serializable;

import lombok.Data;

/**
 * 班级学生的错题数：今日、本周、全部
 */
@Data
public class WrongStatisticsBizDto implements Serializable {

    private long userId;

    private String studentName;

    private String studentAvatar;

    private int todayNum;

    private int weekNum;

    private int allNum;
}
