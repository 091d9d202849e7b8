/*
 * Types this graph node over itself, so its children are ThirdKnowledgeGraphDto; the node holds a
 * third-party knowledge point.
 */
package net.weltato.work.dto.identify;

import lombok.Data;
import net.weltato.integration.dto.ThirdpartyKnowledgeDto;

/**
 * 捕获报告的知识点关系图（第三方知识点）
 */
@Data
public class ThirdKnowledgeGraphDto extends KnowledgeGraphDto<ThirdKnowledgeGraphDto> {

    private static final long serialVersionUID = 1L;

    /**
     * 第三方知识点
     */
    private ThirdpartyKnowledgeDto nodeDto;
}
