/*
 * Node of the third-party knowledge tree. parentId points at the parent's thirdpartyId code, and
 * children holds the nested nodes.
 */
package net.weltato.integration.dto;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 第三方知识点（树形）
 */
@Data
public class ThirdpartyKnowledgeDto implements Serializable {
    /**
     * Row key. Relation rows store it as a string in their thirdpartyId, which fillKnowledge
     * matches through String.valueOf.
     */
    private long id;
    /** 第三方知识点编码 */
    private String thirdpartyId;
    /** 题库类型 */
    private int thirdpartyType;
    /** 名称 */
    private String name;
    /** 父知识点编码，"0" 为根 */
    private String parentId;
    /** 展示用编码 */
    private String code;
    /** 学段 */
    private long termId;
    /** 学科 */
    private long subjectId;
    /** 子知识点 */
    private List<ThirdpartyKnowledgeDto> children;
}
