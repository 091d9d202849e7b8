package net.weltato.wrong.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 错因类型统计
 */
@Data
public class KnowledgeCodeAnalyzeDto implements Serializable {
    /** 错因类型id */
    private long errorTypeId;
    /** 错因名称 */
    private String errorName;
    /** 错因来源：0-系统 1-自定义 */
    private int fromType;
    /** 错题数 */
    private int errorTypeCodeCount;
}
