/*
 * Collects the conditions used by many answer queries and corrections. Ids such as workId,
 * releaseId, classId, createrId, questionId and userId are wrappers and may be null. Type, sort,
 * score and the remaining ids are primitives that default to 0.
 */
package net.weltato.business.matching.param.base;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 作答查询条件
 */
@Data
public class AnswerParam implements Serializable {
    /**
     * These Long ids can be null. That differs from termId, subjectId, fromId, wrongId and
     * answerId below, which are 0 when unset.
     */
    private Long workId;
    private Long releaseId;
    private Long classId;
    private Long createrId;
    private Long questionId;
    private int questionType;
    /** 用户 */
    private Long userId;
    /** 学段 */
    private long termId;
    /** 学科 */
    private long subjectId;
    /** 作业类型 */
    private int workType;
    /** 错题类型 */
    private int errorType;
    /** 学生 */
    private List<Long> students;
    /** 开始时间 */
    private String beginTime;
    /** 结束时间 */
    private String endTime;
    /** 排序方式 */
    private int sort;
    /** 来源id */
    private long fromId;
    /** 错题id */
    private long wrongId;
    /** 作答id */
    private long answerId;
    /** 答案 */
    private String answer;
    /** 批改结果 */
    private int correct;
    /** 得分 */
    private double gainScore;
}
