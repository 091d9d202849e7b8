/*
 * Adds an access token and the knowledge-point code to record as recent to the fields of
 * BaseParam.
 */
package net.weltato.business.exercise.param;

import com.we.base.common.param.BaseParam;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 记录用户最近的知识点
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class HistoryKnowledgeForm extends BaseParam {
    private String accessToken;
    /** 知识点编码 */
    private String knowledgeCode;
}
