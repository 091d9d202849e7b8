/*
 * Data carrier for a teacher's micro-lecture on a wrong question, with the same fields as
 * WrongMicrolectureEntity plus id and creation time.
 */
package net.weltato.wrong.dto;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 老师为错题制作的微课
 */
@Data
public class WrongMicrolectureDto implements Serializable {
    /**
     * Row id of the micro-lecture record; the wrong question it belongs to is given by wrongId.
     */
    private long id;
    /** 老师 */
    private long createrId;
    /** 微课资源id */
    private long assetId;
    /** 微课名称 */
    private String assetName;
    /** 微课文件路径 */
    private String assetPath;
    /** 班级 */
    private long classId;
    /** 学科 */
    private long subjectId;
    /** 学段 */
    private long termId;
    /** 题目id */
    private long questionId;
    /** 题库类型 */
    private int questionType;
    /** 错题id */
    private long wrongId;
    /** 知识点编码 */
    private String knowledgeCode;
    private Date createTime;
}
