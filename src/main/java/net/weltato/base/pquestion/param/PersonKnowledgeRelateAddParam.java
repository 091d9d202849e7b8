/*
 * Input for one link between a question and a knowledge point. It has a creator id but no appId
 * field.
 */
package net.weltato.base.pquestion.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 新增试题与知识点的关联
 */
@Data
public class PersonKnowledgeRelateAddParam implements Serializable {
    /** 试题id */
    private long questionId;
    /** 知识点编码 */
    private String knowledgeCode;
    /** 导航编码 */
    private String tfcode;
    /** 试题来源 */
    private int source;
    private long createrId;
}
