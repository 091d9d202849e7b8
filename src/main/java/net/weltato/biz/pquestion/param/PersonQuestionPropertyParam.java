package net.weltato.biz.pquestion.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 修改个人试题的属性
 */
@Data
public class PersonQuestionPropertyParam implements Serializable {
    /** 试题id */
    private Long questionId;
    /** 题型 */
    private String typeCode;
    /** 基础题型 */
    private String baseType;
}
