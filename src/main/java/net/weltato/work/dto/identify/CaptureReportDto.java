/*
 * Combines the overview, every knowledge analysis, the knowledge graph roots, and the subset of
 * analyses that have wrong answers. The no-argument setKnowledgeAnalyses derives that subset from
 * captureKnowledgeAnalyses, so it has to run after that list is set.
 */
package net.weltato.work.dto.identify;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * 捕获报告
 */
@Data
public class CaptureReportDto implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 数据概览
     */
    private CaptureDataOverviewDto captureDataOverviewDto;

    /**
     * 全部知识点分析（按错题率排序）
     */
    private List<? extends KnowledgeAnalysis> captureKnowledgeAnalyses;

    /**
     * 知识点关系图（科目根节点森林）
     */
    private List<? extends KnowledgeGraphDto> captureKnowledgeGraphDto;

    /**
     * 有错题的知识点分析（薄弱知识点）
     */
    private List<KnowledgeAnalysis> knowledgeAnalyses;

    /**
     * 由全部知识点分析中取出有错题的知识点，保持原有顺序
     */
    public void setKnowledgeAnalyses() {
        List<KnowledgeAnalysis> result = new ArrayList<>();
        // A null source list yields an empty result, not null.
        if (captureKnowledgeAnalyses != null) {
            for (KnowledgeAnalysis analysis : captureKnowledgeAnalyses) {
                // wrongQuestionNumber is read as stored. Unless computeErrorRate has run on the
                // analysis or the count was set, it is 0 and the analysis is left out.
                if (analysis.getWrongQuestionNumber() > 0) {
                    result.add(analysis);
                }
            }
        }
        this.knowledgeAnalyses = result;
    }
}
