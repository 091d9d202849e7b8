/*
 * Binds the generic knowledge analysis to NodeDto points, adding no fields or behavior.
 */
package net.weltato.work.dto.identify;

import net.weltato.business.exercise.dto.NodeDto;

/**
 * 捕获报告的知识点分析（导航知识点）
 */
public class CaptureKnowledgeAnalysis extends KnowledgeAnalysis<NodeDto> {

    private static final long serialVersionUID = 1L;
}
