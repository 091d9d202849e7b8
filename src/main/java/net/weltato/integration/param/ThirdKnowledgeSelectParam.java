package net.weltato.integration.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 第三方知识点查询条件
 */
@Data
public class ThirdKnowledgeSelectParam implements Serializable {
    /** 题库类型（ThirdpartTypeEnum） */
    private int thirdpartyType;
    /** 学段 */
    private Long termId;
    /** 学科 */
    private Long subjectId;
    /** 第三方知识点编码 */
    private String thirdpartyId;
    /** 父知识点编码，"0" 为根 */
    private String parentId;
    /** 知识点名称（精确或关键字） */
    private String knowledgeName;
}
