/*
 * Conditions for listing personal questions: creator, term, subject, type code, navigation or
 * knowledge code, difficulty label, explicit ids, subjective-only flag and question bank. termId,
 * subjectId and thirdpartyType are primitives, so they are 0 when unset, not null.
 */
package net.weltato.base.pquestion.param;

import com.we.base.common.param.BaseParam;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 个人试题查询条件
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class PersonQuestionBizListParam extends BaseParam {
    /** 创建人 */
    private long createrId;
    private long termId;
    private long subjectId;
    /** 题型 */
    private String typeCode;
    /** 导航编码 */
    private String tfcode;
    /** 难度标签 */
    private String labelCode;
    /** 导航编码 */
    private String navigationCode;
    /** 试题id */
    private List<Long> questionIds;
    /** 是否只要主观题型 */
    private boolean subjectiveMark;
    /** 题库 */
    private int thirdpartyType;
    /** tfcode 是否为知识点 */
    private boolean knowledge;
}
