/*
 * Wraps the per-knowledge-point accuracy list. That list is the only member and stays null until
 * it is set.
 */
package net.weltato.work.dto.autonomously;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 测评结果（作答结果中的 resultJson）：各知识点的正确率
 */
@Data
public class StudentExamSummaryDto implements Serializable {

    private List<StudentAccuracySummaryDto> knowledgePointAnalysis;
}
