/*
 * Holds one knowledge point's id and name with a text description of how well it is mastered.
 */
package net.weltato.work.dto.autonomously;

import java.io.Serializable;

import lombok.Data;

/**
 * 知识点掌握情况
 */
@Data
public class KnowledgePointAnalysisDto implements Serializable {

    private Integer knowledgeId;

    private String knowledgeName;

    /**
     * 掌握情况的描述
     */
    private String situation;
}
