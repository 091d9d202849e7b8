/*
 * Binds the generic knowledge analysis to third-party knowledge points, adding nothing else.
 */
package net.weltato.work.dto.identify;

import net.weltato.integration.dto.ThirdpartyKnowledgeDto;

/**
 * 捕获报告的知识点分析（第三方知识点）
 */
public class ThirdKnowledgeAnalysis extends KnowledgeAnalysis<ThirdpartyKnowledgeDto> {

    private static final long serialVersionUID = 1L;
}
