package net.weltato.work.service.identify;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.weltato.work.dto.identify.CaptureDataOverviewDto;
import net.weltato.work.dto.identify.KnowledgeAnalysis;
import net.weltato.work.dto.identify.KnowledgeGraphDto;
import net.weltato.work.dto.wrong.WrongQuestionBizDto;

/**
 * The knowledge report of captured wrong questions, over one kind of knowledge point: K is the key
 * of a knowledge point (a navigation code or a third-party id) and D its description. The maps
 * relate each knowledge point to the ids of its questions and of its wrong questions.
 * Implemented by {@link CaptureKnowledgeReportService} and {@link ThirdKnowledgeReportService}.
 */
public interface ICaptureReportService<K, D> {

    CaptureDataOverviewDto getDataOverview(List<WrongQuestionBizDto> questionList, Map<K, Set<Long>> knowledgeQuestionRelate,
                                           Map<K, Set<Long>> wrongKnowledgeQuestionRelate);

    List<? extends KnowledgeAnalysis> getKnowledgeAnalysis(Map<K, D> knowledgeDto, Map<K, Set<Long>> knowledgeQuestionRelate,
                                                           Map<K, Set<Long>> wrongKnowledgeQuestionRelate,
                                                           List<WrongQuestionBizDto> questionList);

    List<? extends KnowledgeGraphDto> getKnowledgeGraphs(Map<K, Set<Long>> knowledgeQuestionRelate,
                                                         Map<K, Set<Long>> wrongKnowledgeQuestionRelate, Map<K, D> knowledgeDto);

    List<? extends KnowledgeGraphDto> subjectGraphDto(Map<K, Set<Long>> knowledgeQuestionRelate,
                                                      Map<K, Set<Long>> wrongKnowledgeQuestionRelate, Map<K, D> knowledgeDto,
                                                      Long subjectId);

    KnowledgeGraphDto getKnowledgeGraph(Map<K, Set<Long>> knowledgeQuestionRelate, Map<K, Set<Long>> wrongKnowledgeQuestionRelate,
                                        KnowledgeGraphDto childGraphDto, List<? extends KnowledgeGraphDto> knowledgeGraphDtos);

    KnowledgeGraphDto checkGraph(K knowledgeCode, List<? extends KnowledgeGraphDto> knowledgeGraphDtos);

    void addParentGraph(Map<K, Set<Long>> knowledgeQuestionRelate, Map<K, Set<Long>> wrongKnowledgeQuestionRelate,
                        KnowledgeGraphDto parentGraph, KnowledgeGraphDto childGraph);

    void setQuestionIds(Map<K, Set<Long>> knowledgeQuestionRelate, Map<K, Set<Long>> wrongKnowledgeQuestionRelate,
                        KnowledgeGraphDto parentGraph);

    /**
     * Adds the question ids and wrong question ids (either may be null) to the graph and recounts
     * both.
     */
    @SuppressWarnings("unchecked")
    default void setParentQuestions(KnowledgeGraphDto graph, Set<Long> questionIds, Set<Long> wrongQuestionIds) {
        if (questionIds != null) {
            graph.getQuestionIds().addAll(questionIds);
        }
        if (wrongQuestionIds != null) {
            graph.getWrongQuestionIds().addAll(wrongQuestionIds);
        }
        graph.setQuestionNumber(graph.getQuestionIds().size());
        graph.setWrongQuestionNumber(graph.getWrongQuestionIds().size());
    }
}
