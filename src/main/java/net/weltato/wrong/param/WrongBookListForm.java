package net.weltato.wrong.param;

import com.we.base.common.param.BaseParam;

import java.util.List;

import lombok.Data;

/**
 * 错题查询条件（为空或 0 的条件不参与查询）；当前用户见 BaseParam
 */
@Data
public class WrongBookListForm extends BaseParam {
    /** 错题id */
    private long id;
    /** 学生id（同 createrId） */
    private long userId;
    /** 学生id */
    private long createrId;
    /** 学生id */
    private List<Long> createrIds;
    /** 班级 */
    private long classId;
    /** 班级 */
    private List<Long> classIds;
    /** 学校 */
    private long schoolId;
    /** 学级 */
    private String grades;
    /** 学段 */
    private long termId;
    /** 学科 */
    private long subjectId;
    /** 错题来源 */
    private int objectType;
    /** 作业id */
    private long workId;
    /** 发布id */
    private long releaseId;
    /** 题目id */
    private long questionId;
    /** 题库类型 */
    private int questionType;
    /** 题目id */
    private List<Long> questionIds;
    /** 章节/知识点编码 */
    private String navigationCode;
    /** 错题知识点编码 */
    private String knowledgeCode;
    /** 开始时间 */
    private String beginTime;
    /** 结束时间 */
    private String endTime;
    /** 最近天数 */
    private int dayNum;
    /** 排序（allNum：按数量降序） */
    private String orderBy;
}
