package net.weltato.identify.dto;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 按名称识别出的知识点（未识别到时只带学科id）
 */
@Data
public class KnowledgeIdentifyDto implements Serializable {
    /** 知识点编码 */
    private String knowledgeCode;
    /** 知识点名称 */
    private String knowledgeName;
    /** 对应的导航编码 */
    private List<String> navigationCodeList;
    /** 学段 */
    private Long termId;
    /** 学科 */
    private long subjectId;
}
