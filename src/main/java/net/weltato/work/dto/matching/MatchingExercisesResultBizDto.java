/*
 * Carries one student's result for a homework: homework and exercise ids, timing, state and report
 * flags, the score against the total, average and highest, the rank, and one
 * QuestionRelateAnswerDto per question. MatchingExercisesResultBiz extends it without adding
 * fields.
 */
package net.weltato.work.dto.matching;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * 学生作业结果：得分、排名、各题对错
 */
@Data
public class MatchingExercisesResultBizDto implements Serializable {

    private long workId;

    private String name;

    private long exerciseId;

    /**
     * 题库类型
     */
    private int questionType;

    private long createrId;

    private Date endTime;

    private Date parseDateTime;

    private boolean viewableResolution;

    private int state;

    /**
     * 是否已统计
     */
    private boolean statisticsMark;

    /**
     * 是否有测评报告
     */
    private boolean reportMark;

    private int useTime;

    /**
     * gainScore is measured against totalScore; both are doubles, so part marks such as 7.5 out of
     * 10 are kept.
     */
    private double gainScore;

    private double totalScore;

    private double averageScore;

    private double highestScore;

    private int rankingNum;

    /**
     * 错题数
     */
    private int wongNum;

    private List<QuestionRelateAnswerDto> questionList;
}
