package net.weltato.wrong.entity;

import com.we.core.db.entity.BaseEntity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 错题本中的一道错题
 */
@Entity
@Table(name = "bw_wrong_book")
@Data
@EqualsAndHashCode(callSuper = true)
public class WrongBookEntity extends BaseEntity {
    /** 学生id */
    @Column
    private long createrId;
    /** 班级id */
    @Column
    private long classId;
    /** 学校id */
    @Column
    private long schoolId;
    /** 学级 */
    @Column
    private String grades;
    /** 学段 */
    @Column
    private long termId;
    /** 学科 */
    @Column
    private long subjectId;
    /** 错题来源（ObjectTypeEnum） */
    @Column
    private int objectType;
    /** 来源对象id（练习id） */
    @Column
    private long objectId;
    /** 作业id */
    @Column
    private long workId;
    /** 发布id */
    @Column
    private long releaseId;
    /** 模块 */
    @Column
    private int moduleType;
    /** 作业名称 */
    @Column
    private String name;
    /** 题目id */
    @Column
    private long questionId;
    /** 题库类型（ThirdpartTypeEnum） */
    @Column
    private int questionType;
    /** 基础题型 */
    @Column
    private String baseType;
    /** 题型编码 */
    @Column
    private String typeCode;
    /** 题序 */
    @Column
    private int orderNumber;
    /** 难度 */
    @Column
    private String diffCode;
    /** 章节/知识点编码 */
    @Column
    private String navigationCode;
    /** 学生作答 */
    @Column
    private String answer;
    /** 用时 */
    @Column
    private String useTime;
    /** 失分率（百分数） */
    @Column
    private String scopeRate;
    /** 作答提交时间 */
    @Column
    private Date submitTime;
    /** 错因类型id */
    @Column
    private long errorTypeId;
    /** 是否已掌握（移出错题本） */
    @Column
    private boolean deleteTag;
    /** 是否标星 */
    @Column
    private int focus;
    /** 是否归档 */
    @Column
    private int filing;
}
