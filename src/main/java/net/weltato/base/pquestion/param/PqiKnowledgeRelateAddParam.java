package net.weltato.base.pquestion.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 新增个人试题与第三方知识点的关联
 */
@Data
public class PqiKnowledgeRelateAddParam implements Serializable {
    /** 试题id */
    private long questionId;
    /** 第三方知识点id */
    private Long thirdpartyId;
    /** 第三方 */
    private int thirdpartyType;
}
