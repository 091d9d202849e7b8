/*
 * Builds the data behind a report on captured homework questions, where each knowledge-point code
 * (tfcode) maps to sets of question ids: one map for all questions and one for wrong questions.
 * getDataOverview and getKnowledgeAnalysis produce summary counts and per-point analyses.
 * getKnowledgeGraphs climbs each point's ancestor chain through the remote navigation service and
 * grows a forest whose nodes take in the ids of the points attached beneath them. subjectGraphDto
 * then hangs that forest under a root for the requested subject and a root named 其他 for every
 * other subject. The graph methods change shared node objects and the forest list in place, so a
 * node's sets keep growing as later points attach below it.
 */
package net.weltato.work.service.identify;

import com.we.base.subject.dto.SubjectDto;
import com.we.core.common.util.Util;
import com.we.core.db.util.BeanTransferUtil;
import com.we.service.TermSubjectCacheService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.weltato.business.exercise.dto.NodeDto;
import net.weltato.work.dto.QuestionCommonDetailDto;
import net.weltato.work.dto.identify.CaptureDataOverviewDto;
import net.weltato.work.dto.identify.CaptureKnowledgeAnalysis;
import net.weltato.work.dto.identify.CaptureKnowledgeGraphDto;
import net.weltato.work.dto.identify.KnowledgeAnalysis;
import net.weltato.work.dto.identify.KnowledgeGraphDto;
import net.weltato.work.dto.wrong.WrongQuestionBizDto;
import net.weltato.zhl.cloud.resource.service.INavigationDubboService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CaptureKnowledgeReportService implements ICaptureReportService<String, NodeDto> {
    private static final Logger log = LoggerFactory.getLogger(CaptureKnowledgeReportService.class);

    @Autowired
    private TermSubjectCacheService termSubjectCacheService;

    /**
     * Used only to fetch a knowledge point's parent by tfcode, with one remote call for each level
     * climbed in getKnowledgeGraph.
     */
    @Autowired
    private INavigationDubboService navigationDubboService;

    /**
     * Most counts are plain collection sizes. The wrong-question count is the number of distinct
     * ids across all wrong sets: with wrong map {A:{1,2}, B:{2,3}} it is 3, while the wrong
     * knowledge count is 2. Every wrong key must map to a non-null set, because addAll is called
     * on it.
     */
    public CaptureDataOverviewDto getDataOverview(List<WrongQuestionBizDto> questionList, Map<String, Set<Long>> knowledgeQuestionRelate, Map<String, Set<Long>> wrongKnowledgeQuestionRelate) {
        CaptureDataOverviewDto captureDataOverviewDto = new CaptureDataOverviewDto();
        // 总题数
        captureDataOverviewDto.setQuestionNumber(questionList.size());
        // 涉及知识点数量
        captureDataOverviewDto.setKnowledgeNumber(knowledgeQuestionRelate.size());
        // 错题数量 == 错知识点关联的错题id去重数
        Set<String> wrongQuestionKeys = wrongKnowledgeQuestionRelate.keySet();
        Set<Long> wrongQuestionIds = new HashSet<>();
        for (String wrongQuestionKey : wrongQuestionKeys) {
            wrongQuestionIds.addAll(wrongKnowledgeQuestionRelate.get(wrongQuestionKey));
        }
        captureDataOverviewDto.setWrongQuestionNumber(wrongQuestionIds.size());
        // 错误知识点数量
        captureDataOverviewDto.setWrongKnowledgeNumber(wrongKnowledgeQuestionRelate.size());
        // 计算错误率
        captureDataOverviewDto.computeErrorRate();
        return captureDataOverviewDto;
    }

    /**
     * Collectors.toMap throws IllegalStateException if two questions share an id and
     * NullPointerException if a number is null, so ids must be unique and numbers set. Each entry
     * of knowledgeDto gets one analysis, and a point missing from a relate map gets a null id set.
     */
    public List<CaptureKnowledgeAnalysis> getKnowledgeAnalysis(Map<String, NodeDto> knowledgeDto, Map<String, Set<Long>> knowledgeQuestionRelate, Map<String, Set<Long>> wrongKnowledgeQuestionRelate, List<WrongQuestionBizDto> questionList) {

        List<CaptureKnowledgeAnalysis> captureKnowledgeAnalyses = new ArrayList<>();
        // questionId : number 映射
        Map<Long, Integer> questionNumberRelate = questionList.stream().collect(Collectors.toMap(QuestionCommonDetailDto::getId, p -> p.getNumber()));

        knowledgeDto.forEach((k, v) -> {
            CaptureKnowledgeAnalysis captureKnowledgeAnalysis = new CaptureKnowledgeAnalysis();
            // 设置知识点
            captureKnowledgeAnalysis.setNodeDto(v);
            // 设置关联的所有题
            captureKnowledgeAnalysis.setQuestionIds(knowledgeQuestionRelate.get(k));
            // 设置关联的错题
            captureKnowledgeAnalysis.setWrongQuestionIds(wrongKnowledgeQuestionRelate.get(k));
            // 计算 该知识点错题率
            captureKnowledgeAnalysis.computeErrorRate();
            // 统计 错题的题号分布
            captureKnowledgeAnalysis.countWrongQuestionDistribution(questionNumberRelate);
            // 计算 知识点错误等级
            captureKnowledgeAnalysis.knowledgeGrading();
            captureKnowledgeAnalyses.add(captureKnowledgeAnalysis);
        });

        // sorted uses KnowledgeAnalysis::compareTo as a two-argument comparator, so the order is
        // whatever that compareTo defines.
        return captureKnowledgeAnalyses.stream().sorted(KnowledgeAnalysis::compareTo).collect(Collectors.toList());
    }


    /**
     * Iterates the keys of knowledgeQuestionRelate, not knowledgeDto, so knowledgeDto must hold a
     * node for each key, because getKnowledgeGraph reads that node's tfcode. Each point becomes a
     * leaf, attached either to a node already in the forest or to a newly built ancestor chain.
     */
    public List<CaptureKnowledgeGraphDto> getKnowledgeGraphs(Map<String, Set<Long>> knowledgeQuestionRelate, Map<String, Set<Long>> wrongKnowledgeQuestionRelate, Map<String, NodeDto> knowledgeDto) {
        Set<String> knowledgeCodes = knowledgeQuestionRelate.keySet();
        List<CaptureKnowledgeGraphDto> captureKnowledgeGraphDtos = new ArrayList<>();

        for (String knowledgeCode : knowledgeCodes) {
            // 查找当前知识点下的关联题id
            Set<Long> selfQuestions = knowledgeQuestionRelate.get(knowledgeCode);
            // 查找当前知识点下的关联错题id
            Set<Long> selfWrongQuestions = wrongKnowledgeQuestionRelate.get(knowledgeCode);
            // 创建自己的Graph
            CaptureKnowledgeGraphDto selfGraph = new CaptureKnowledgeGraphDto();
            selfGraph.setNodeDto(knowledgeDto.get(knowledgeCode));
            // 当前问题为空，则设置空set
            selfGraph.setQuestionIds(Util.isEmpty(selfQuestions) ? new HashSet<>() : selfQuestions);
            selfGraph.setWrongQuestionIds(Util.isEmpty(selfWrongQuestions) ? new HashSet<>() : selfWrongQuestions);
            // 重置数量统计
            selfGraph.resetNumber();
            // 在整个森林中查找父节点
            CaptureKnowledgeGraphDto parentGraphDto = getKnowledgeGraph(knowledgeQuestionRelate, wrongKnowledgeQuestionRelate, selfGraph, captureKnowledgeGraphDtos);
            // 树顶节点尚未在森林中时加入森林
            if (parentGraphDto != null && checkGraph(parentGraphDto.getNodeDto().getTfcode(), captureKnowledgeGraphDtos) == null) {
                // getKnowledgeGraph returns a new chain top, a node already in the forest, or the
                // leaf itself when the point has no parent. The checkGraph test stops an existing
                // node from being added twice. For example, when two sibling points share parent
                // P, the second call returns the existing P and nothing is added.
                captureKnowledgeGraphDtos.add(parentGraphDto);
            }

        }
        return captureKnowledgeGraphDtos;
    }

    /**
     * The subject name is read directly from the cache lookup, so the subject must exist. Each top
     * is placed under the main root when its node's subjectId equals subjectId, and under 其他
     * otherwise. Neither root has a NodeDto, so setQuestionIds looks up their own ids with a null
     * key. The main root is always returned first; 其他 is added only when it received a child.
     */
    public List<CaptureKnowledgeGraphDto> subjectGraphDto(Map<String, Set<Long>> knowledgeQuestionRelate, Map<String, Set<Long>> wrongKnowledgeQuestionRelate, Map<String, NodeDto> knowledgeDto, Long subjectId) {
        // 拼装后的森林
        List<CaptureKnowledgeGraphDto> packCaptureGraphs = new ArrayList<>();

        // 主课根节点
        SubjectDto subjectDto = termSubjectCacheService.getSubject(subjectId);
        CaptureKnowledgeGraphDto subjectGraphDto = new CaptureKnowledgeGraphDto();
        subjectGraphDto.setSubjectName(subjectDto.getName());

        // 其他科目根节点
        CaptureKnowledgeGraphDto otherGraphDto = new CaptureKnowledgeGraphDto();
        otherGraphDto.setSubjectName("其他");

        for (KnowledgeGraphDto knowledgeGraphDto : getKnowledgeGraphs(knowledgeQuestionRelate, wrongKnowledgeQuestionRelate, knowledgeDto)) {
            CaptureKnowledgeGraphDto captureKnowledgeGraphDto = (CaptureKnowledgeGraphDto) knowledgeGraphDto;
            //如果该节点为主课目,则加入主课根节点下的子树
            if (captureKnowledgeGraphDto.getNodeDto().getSubjectId() == subjectId.longValue()) {
                // 父节点添加子节点
                addParentGraph(knowledgeQuestionRelate, wrongKnowledgeQuestionRelate, subjectGraphDto, captureKnowledgeGraphDto);
            } else {
                // 父节点添加子节点
                addParentGraph(knowledgeQuestionRelate, wrongKnowledgeQuestionRelate, otherGraphDto, captureKnowledgeGraphDto);
            }

        }
        setQuestionIds(knowledgeQuestionRelate, wrongKnowledgeQuestionRelate, otherGraphDto);
        packCaptureGraphs.add(subjectGraphDto);
        // 判断其他科目子树是否为空
        if (!Util.isEmpty(otherGraphDto.getChildGraphDto())) {
            packCaptureGraphs.add(otherGraphDto);
        }
        return packCaptureGraphs;

    }

    /**
     * Climbs from childGraphDto one parent lookup at a time and returns the top node reached. If
     * the parent already exists in the forest, the child is attached there and its ids are pushed
     * to that node's ancestors, with no further climbing. Otherwise a new parent is built and the
     * child is attached before recursing, so each level's sets already hold everything below. For
     * chain C→B→A with none present, the result is a new A holding B holding C.
     */
    @Override
    public CaptureKnowledgeGraphDto getKnowledgeGraph(Map<String, Set<Long>> knowledgeQuestionRelate, Map<String, Set<Long>> wrongKnowledgeQuestionRelate, KnowledgeGraphDto childGraphDto, List<? extends KnowledgeGraphDto> captureKnowledgeGraphDtos) {
        CaptureKnowledgeGraphDto captureKnowledgeGraphDto = (CaptureKnowledgeGraphDto) childGraphDto;
        NodeDto parentNodeDto = BeanTransferUtil.toObject(navigationDubboService.queryParentKnowledge(captureKnowledgeGraphDto.getNodeDto().getTfcode()), NodeDto.class);
        if (parentNodeDto != null) {

            // 构造父节点
            CaptureKnowledgeGraphDto parentGraphDto = checkGraph(parentNodeDto.getTfcode(), captureKnowledgeGraphDtos);
            if (parentGraphDto == null) {
                parentGraphDto = new CaptureKnowledgeGraphDto();
                parentGraphDto.setNodeDto(parentNodeDto);
                // 将子节点设置到父节点对象上
                addParentGraph(knowledgeQuestionRelate, wrongKnowledgeQuestionRelate, parentGraphDto, childGraphDto);
                //是否找到了树顶
                CaptureKnowledgeGraphDto parentGraphDtos = getKnowledgeGraph(knowledgeQuestionRelate, wrongKnowledgeQuestionRelate, parentGraphDto, captureKnowledgeGraphDtos);
                // The recursion returns the parent itself (equal tfcodes) when the parent has no
                // parent of its own, and a higher ancestor otherwise. Either way, the top of the
                // new chain is what travels back up.
                return parentGraphDto.getNodeDto().getTfcode().equals(parentGraphDtos.getNodeDto().getTfcode()) ? parentGraphDto : parentGraphDtos;
            } else {
                // 将子节点设置到父节点对象上
                addParentGraph(knowledgeQuestionRelate, wrongKnowledgeQuestionRelate, parentGraphDto, childGraphDto);
                // addParentGraph updated only the direct parent; this walk passes the child's ids
                // to every node above it.
                addToAncestors(captureKnowledgeGraphDtos, parentGraphDto, childGraphDto);
                return parentGraphDto;
            }
        }
        return captureKnowledgeGraphDto;

    }


    /**
     * parentGraph's child list and both id sets must be non-null and mutable. The child's ids are
     * merged before the parent's own ids are looked up. Because these are sets, an id shared by
     * parent and child is kept once: child wrong {1,2} merged into parent wrong {2} gives {1,2}.
     */
    public void addParentGraph(Map<String, Set<Long>> knowledgeQuestionRelate, Map<String, Set<Long>> wrongKnowledgeQuestionRelate, KnowledgeGraphDto parentGraph, KnowledgeGraphDto childGraph) {

        // 子树加入父节点中
        parentGraph.getChildGraphDto().add(childGraph);
        // 重算当前树下的关联错题
        parentGraph.getWrongQuestionIds().addAll(childGraph.getWrongQuestionIds());
        parentGraph.getQuestionIds().addAll(childGraph.getQuestionIds());
        // 将父节点自身关联的题目及错题加入父节点
        setQuestionIds(knowledgeQuestionRelate, wrongKnowledgeQuestionRelate, parentGraph);
    }

    /**
     * Looks up the node's own tfcode in both maps. A graph without a node uses a null key, and a
     * code missing from a map gives null; either result is passed to setParentQuestions unchanged.
     */
    public void setQuestionIds(Map<String, Set<Long>> knowledgeQuestionRelate, Map<String, Set<Long>> wrongKnowledgeQuestionRelate, KnowledgeGraphDto parentGraph) {
        CaptureKnowledgeGraphDto captureKnowledgeGraphDto = (CaptureKnowledgeGraphDto) parentGraph;
        String tfcode = captureKnowledgeGraphDto.getNodeDto() == null ? null : captureKnowledgeGraphDto.getNodeDto().getTfcode();
        Set<Long> questionIds = knowledgeQuestionRelate.get(tfcode);
        Set<Long> wrongQuestionIds = wrongKnowledgeQuestionRelate.get(tfcode);
        setParentQuestions(parentGraph, questionIds, wrongQuestionIds);
    }

    /**
     * Depth-first search for target by reference, returning true once it is found. As the
     * recursion unwinds, only the nodes on the path above target receive the child's ids, because
     * target already received them in addParentGraph.
     */
    private boolean addToAncestors(List<? extends KnowledgeGraphDto> graphs, KnowledgeGraphDto target, KnowledgeGraphDto childGraph) {
        if (Util.isEmpty(graphs)) {
            return false;
        }
        for (KnowledgeGraphDto graph : graphs) {
            if (graph == target) {
                return true;
            }
            if (addToAncestors(((CaptureKnowledgeGraphDto) graph).getChildGraphDto(), target, childGraph)) {
                setParentQuestions(graph, childGraph.getQuestionIds(), childGraph.getWrongQuestionIds());
                return true;
            }
        }
        return false;
    }


    /**
     * Preorder depth-first search by tfcode through the nodes and all their descendants. It
     * returns the first match, or null for an empty list. Every node searched needs a NodeDto,
     * which holds in the forest because the subject roots are never put into it.
     */
    @Override
    public CaptureKnowledgeGraphDto checkGraph(String knowledgeCode, List<? extends KnowledgeGraphDto> captureKnowledgeGraphDtos) {

        if (Util.isEmpty(captureKnowledgeGraphDtos)) {
            return null;
        }

        for (KnowledgeGraphDto knowledgeGraphDto : captureKnowledgeGraphDtos) {
            CaptureKnowledgeGraphDto captureKnowledgeGraphDto = (CaptureKnowledgeGraphDto) knowledgeGraphDto;
            if (knowledgeCode.equals(captureKnowledgeGraphDto.getNodeDto().getTfcode())) {
                return captureKnowledgeGraphDto;
            } else {
                List<CaptureKnowledgeGraphDto> childGraphs = captureKnowledgeGraphDto.getChildGraphDto();
                if (Util.isEmpty(childGraphs)) {
                    continue;
                }
                CaptureKnowledgeGraphDto parentGraph = checkGraph(knowledgeCode, childGraphs);
                if (parentGraph != null) {
                    return parentGraph;
                }
            }
        }
        return null;
    }

}
