package net.weltato.identify.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 按名称识别知识点
 */
@Data
public class KnowledgeNameForm implements Serializable {
    /** 学科名称 */
    private String subjectName;
    /** 知识点名称 */
    private String knowledgeName;
}
