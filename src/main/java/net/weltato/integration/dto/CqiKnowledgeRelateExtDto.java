package net.weltato.integration.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 题目关联的第三方知识点明细
 */
@Data
public class CqiKnowledgeRelateExtDto implements Serializable {
    /** 题目id */
    private long questionId;
    /** 第三方知识点编码 */
    private String thirdpartyId;
    /** 题库类型 */
    private int thirdpartyType;
    /** 知识点名称 */
    private String name;
    /** 父知识点编码 */
    private String parentId;
    /** 学段 */
    private long termId;
    /** 学科 */
    private long subjectId;
}
