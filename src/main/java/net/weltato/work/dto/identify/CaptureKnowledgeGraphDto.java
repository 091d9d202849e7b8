/*
 * Types this graph node over itself, so childGraphDto holds CaptureKnowledgeGraphDto; the
 * knowledge point is stored as a NodeDto.
 */
package net.weltato.work.dto.identify;

import lombok.Data;
import net.weltato.business.exercise.dto.NodeDto;

/**
 * 捕获报告的知识点关系图（导航知识点）
 */
@Data
public class CaptureKnowledgeGraphDto extends KnowledgeGraphDto<CaptureKnowledgeGraphDto> {

    private static final long serialVersionUID = 1L;

    /**
     * 知识点
     */
    private NodeDto nodeDto;
}
