/*
 * Holds a question source and the knowledge code, ability id, method id and label code to match
 * against.
 */
package net.weltato.work.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 按知识点、能力点、方法点、学情标签查题目
 */
@Data
public class QuestionRelatingParam implements Serializable {

    /**
     * 题目来源
     */
    private int source;

    private String knowledgeCode;

    /**
     * abilityId and methodId are primitives, so an unset value reads as 0.
     */
    private long abilityId;

    private long methodId;

    private String labelCode;
}
