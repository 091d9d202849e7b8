package net.weltato.wrong.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 新增错题知识点
 */
@Data
public class WrongKnowledgeAddParam implements Serializable {
    /** 错题id */
    private long wrongId;
    /** 题目id */
    private long questionId;
    /** 知识点编码 */
    private String knowledgeCode;
    /** 学生（修改自建错题时可为空） */
    private Long createrId;
}
