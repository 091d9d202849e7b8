package net.weltato.base.pquestion.param;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 试题知识点关联的查询条件，未设置的条件不参与查询
 */
@Data
public class PersonKnowledgeRelateParam implements Serializable {
    /** 试题id */
    private Long questionId;
    /** 试题id */
    private List<Long> questionIdList;
    /** 知识点编码 */
    private String knowledgeCode;
    /** 知识点编码 */
    private List<String> idList;
    /** 试题来源 */
    private Integer source;
}
