/*
 * Data carrier for one knowledge code attached to a wrong question, with the same fields as
 * WrongKnowledgeEntity plus id and creation time.
 */
package net.weltato.wrong.dto;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 错题的知识点
 */
@Data
public class WrongKnowledgeDto implements Serializable {
    private long id;
    /** 错题id */
    private long wrongId;
    /** 题目id */
    private long questionId;
    /** 知识点编码 */
    private String knowledgeCode;
    /** 学生 */
    private long createrId;
    private Date createTime;
}
