package net.weltato.business.matching.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 知识点
 */
@Data
public class KnowledgeBaseDto implements Serializable {
    /** 知识点编码 */
    private String knowldgeCode;
    /** 知识点名称 */
    private String name;
}
