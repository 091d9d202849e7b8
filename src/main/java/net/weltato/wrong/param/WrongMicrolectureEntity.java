package net.weltato.wrong.param;

import com.we.core.db.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 老师为错题制作的微课，也用作请求参数
 */
@Entity
@Table(name = "bw_wrong_microlecture")
@Data
@EqualsAndHashCode(callSuper = true)
public class WrongMicrolectureEntity extends BaseEntity {
    /** 老师 */
    @Column
    private long createrId;
    /** 微课资源id */
    @Column
    private long assetId;
    /** 微课名称 */
    @Column
    private String assetName;
    /** 微课文件路径 */
    @Column
    private String assetPath;
    /** 班级 */
    @Column
    private long classId;
    /** 学科 */
    @Column
    private long subjectId;
    /** 学段 */
    @Column
    private long termId;
    /** 题目id */
    @Column
    private long questionId;
    /** 题库类型 */
    @Column
    private int questionType;
    /** 错题id */
    @Column
    private long wrongId;
    /** 知识点编码 */
    @Column
    private String knowledgeCode;
}
