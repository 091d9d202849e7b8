/*
 * A report tree node whose children are third-party knowledge DTOs rather than further nodes of
 * this type.
 */
package net.weltato.report.dto;

import lombok.Data;
import net.weltato.integration.dto.ThirdpartyKnowledgeDto;

import java.io.Serializable;
import java.util.List;

/**
 * 知识点报告树（第三方知识点为子节点）
 */
@Data
public class KnowledgeReportExtJson implements Serializable {

    private String code;

    private String name;

    private List<ThirdpartyKnowledgeDto> children;
}
