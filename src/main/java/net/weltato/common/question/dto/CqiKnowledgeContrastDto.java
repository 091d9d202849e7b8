/*
 * Serializable bean pairing a knowledgeCode with a navigationCode and with a thirdpartyId tagged
 * by thirdpartyType, with Lombok accessors.
 */
package net.weltato.common.question.dto;

import lombok.Data;

import java.io.Serializable;

/**
 * 知识点与导航（章节）、第三方知识点的对照
 */
@Data
public class CqiKnowledgeContrastDto implements Serializable {

    private long id;

    private String knowledgeCode;

    private String navigationCode;

    private int thirdpartyType;

    private String thirdpartyId;
}
