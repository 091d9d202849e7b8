/*
 * Request body that creates a work with its exercise settings and questions and can release it;
 * parallel arrays and lists describe the questions, and class, student and teacher lists pick
 * recipients.
 */
package net.weltato.work.form.matching;

import com.we.base.common.param.BaseParam;
import com.we.base.enclosure.param.EnclosureAdd;

import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * 添加（并发布）作业：作业、习题设置及题目
 */
@Data
public class MatchingExercisesBizAddForm extends BaseParam {

    private String name;

    private String intro;

    /**
     * 作业类型
     */
    private int type;

    private int moduleType;

    /**
     * 创建老师
     */
    private long userId;

    /**
     * termId and subjectId are primitive longs, so a missing value reads as 0.
     */
    private long termId;

    private long subjectId;

    private String navigationCode;

    /**
     * 截止时间、定时发布时间、解析公布时间
     */
    private Date endTime;

    private Date releaseTime;

    private Date parseDateTime;

    /**
     * 限时（秒）
     */
    private int useTime;

    /**
     * 提交次数限制
     */
    private int submitLimit;

    /**
     * 题目id，与 questionType、score、grandfatherList 按下标一一对应
     */
    private long[] questionId;

    /**
     * Boxed Integer entries let a single question's type be null, unlike the primitive questionId
     * array.
     */
    private Integer[] questionType;

    /**
     * Boxed Double entries let a single question's score be null for that index.
     */
    private Double[] score;

    /**
     * Entry i gives the large question that questionId[i] belongs to.
     */
    private List<ExaminationPaperGrandfather> grandfatherList;

    /**
     * 子题的分数
     */
    private List<ChildrenQuestionScoreForm> childrenScores;

    /**
     * 是否强制使用原题分数
     */
    private boolean forceOrginQuestionScoreMark;

    /**
     * 发布的班级、指定的学生
     */
    private long[] classId;

    private List<Long> studentId;

    /**
     * 代理发布的老师
     */
    private List<Long> teacherId;

    /**
     * 共享范围
     */
    private Integer[] shareRange;

    /**
     * 作业附件（音频）
     */
    private List<EnclosureAdd> workEnclosure;
}
