package net.weltato.work.controller.param;

import lombok.Data;

/**
 * 班级考试中一个知识点
 */
@Data
public class KnowledgeClassExamParam extends ClassExamParam {

    /**
     * 知识点编码
     */
    private String code;
}
