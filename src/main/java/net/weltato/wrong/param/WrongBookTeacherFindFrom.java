package net.weltato.wrong.param;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 教师查看错题的条件
 */
@Data
public class WrongBookTeacherFindFrom implements Serializable {
    /** 学生id */
    private long createrId;
    /** 班级 */
    private long classId;
    /** 班级（逗号分隔） */
    private String classIds;
    /** 学校 */
    private long schoolId;
    /** 学级 */
    private String grades;
    /** 学段 */
    private int termId;
    /** 学科 */
    private long subjectId;
    /** 作业id */
    private long workId;
    /** 发布id */
    private long releaseId;
    /** 题目id */
    private Long questionId;
    /** 题库类型 */
    private Integer questionType;
    /** 题目id（同一题的多个版本） */
    private List<Long> questionIds;
    /** 知识点编码 */
    private String knowledgeCode;
    /** 知识点编码（逗号分隔） */
    private String knowledgeCodes;
    /** 错题来源 */
    private int objectType;
    /** 开始时间 */
    private String beginTime;
    /** 结束时间 */
    private String endTime;
    /** 1-按选项统计 */
    private int patternType;
    /** 排序：4-错误率降序 5-错题数降序，其他按最近 */
    private int sort;
}
