package net.weltato.wrong.param;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 修改错题；为空的字段不修改
 */
@Data
public class WrongBookUpdateForm implements Serializable {
    private long id;
    /** 学生id */
    private long createrId;
    /** 班级id */
    private long classId;
    /** 学校id */
    private long schoolId;
    /** 学级 */
    private String grades;
    /** 学段 */
    private long termId;
    /** 学科 */
    private long subjectId;
    /** 错题来源 */
    private int objectType;
    /** 来源对象id */
    private long objectId;
    /** 作业id */
    private long workId;
    /** 发布id */
    private long releaseId;
    /** 模块 */
    private int moduleType;
    /** 作业名称 */
    private String name;
    /** 题目id */
    private long questionId;
    /** 题库类型 */
    private int questionType;
    /** 基础题型 */
    private String baseType;
    /** 题型编码 */
    private String typeCode;
    /** 难度 */
    private String diffCode;
    /** 章节/知识点编码 */
    private String navigationCode;
    /** 学生作答 */
    private String answer;
    /** 用时 */
    private String useTime;
    /** 失分率 */
    private String scopeRate;
    /** 作答提交时间 */
    private Date submitTime;
    /** 错因类型id */
    private long errorTypeId;
    /** 是否已掌握 */
    private Boolean deleteTag;
    /** 是否标星 */
    private Integer focus;
    /** 是否归档 */
    private Integer filing;
}
