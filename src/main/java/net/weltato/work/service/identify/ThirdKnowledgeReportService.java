/*
 * Builds capture report statistics for third-party knowledge points from the captured question
 * list and two maps: knowledge id to question ids, and knowledge id to wrongly answered question
 * ids. getDataOverview and getKnowledgeAnalysis compute counts and per-knowledge analyses directly
 * from those maps. getKnowledgeGraphs turns each knowledge id into a tree. It climbs parents in
 * getKnowledgeGraph through thirdpartyKnowledgeBaseService, reuses nodes already in the growing
 * root list via checkGraph, and merges child question sets upward through addParentGraph and
 * setQuestionIds. subjectGraphDto then groups those roots under one node for the requested subject
 * and one "其他" node for the rest. Graph nodes are changed in place and shared between the list and
 * their parents, so the list passed down the recursion must be the one being built.
 */
package net.weltato.work.service.identify;

import com.we.base.subject.dto.SubjectDto;
import com.we.core.common.util.BeanUtil;
import com.we.core.common.util.Util;
import com.we.service.TermSubjectCacheService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.weltato.integration.dto.ThirdpartyKnowledgeDto;
import net.weltato.integration.service.ThirdpartyKnowledgeBaseService;
import net.weltato.work.dto.QuestionCommonDetailDto;
import net.weltato.work.dto.identify.CaptureDataOverviewDto;
import net.weltato.work.dto.identify.KnowledgeAnalysis;
import net.weltato.work.dto.identify.KnowledgeGraphDto;
import net.weltato.work.dto.identify.ThirdKnowledgeAnalysis;
import net.weltato.work.dto.identify.ThirdKnowledgeGraphDto;
import net.weltato.work.dto.wrong.WrongQuestionBizDto;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 第三方知识点的捕获报告服务
 */
@Service
public class ThirdKnowledgeReportService implements ICaptureReportService<Long, ThirdpartyKnowledgeDto> {

    private static final Logger log = LoggerFactory.getLogger(ThirdKnowledgeReportService.class);



    /**
     * Supplies the subject name shown on the top node built by subjectGraphDto.
     */
    @Autowired
    private TermSubjectCacheService termSubjectCacheService;

    /**
     * Parent lookups come from here; getKnowledgeGraph calls it once per ancestor level for every
     * knowledge id it climbs from.
     */
    @Autowired
    private ThirdpartyKnowledgeBaseService thirdpartyKnowledgeBaseService;

    /**
     * 捕获Capture下的数据概络,方便统计查询
     *
     * @param questionList                捕获的试题
     * @param knowledgeQuestionRelate     知识对应的试题关系
     * @param wrongKnowledgeQuestionRelate 错误知识对应的试题关系
     */
    @Override
    public CaptureDataOverviewDto getDataOverview(List<WrongQuestionBizDto> questionList,
                                                  Map<Long, Set<Long>> knowledgeQuestionRelate,
                                                  Map<Long, Set<Long>> wrongKnowledgeQuestionRelate) {

        CaptureDataOverviewDto captureDataOverviewDto = new CaptureDataOverviewDto();

        captureDataOverviewDto.setQuestionNumber(questionList.size());
        // The null key holds questions without a knowledge point, so it is left out of the count;
        // keys {null, 5, 7} give 2.
        captureDataOverviewDto.setKnowledgeNumber(knowledgeQuestionRelate.containsKey(null) ?
                knowledgeQuestionRelate.size() - 1 : knowledgeQuestionRelate.size());
        // 统计错误的试题,并去除重复
        Set<Long> wrongQuestionKeys = wrongKnowledgeQuestionRelate.keySet();
        // A question wrong under several knowledge points appears in several sets, and the HashSet
        // counts it once; the null key's set is included, so wrong questions without a knowledge
        // point still count.
        Set<Long> wrongQuestionIds = new HashSet<>();
        for (Long wrongQuestionKey : wrongQuestionKeys) {
            wrongQuestionIds.addAll(wrongKnowledgeQuestionRelate.get(wrongQuestionKey));
        }

        captureDataOverviewDto.setWrongQuestionNumber(wrongQuestionIds.size());
        captureDataOverviewDto.setWrongKnowledgeNumber(wrongKnowledgeQuestionRelate.containsKey(null) ?
                wrongKnowledgeQuestionRelate.size() - 1 : wrongKnowledgeQuestionRelate.size());
        captureDataOverviewDto.computeErrorRate();

        return captureDataOverviewDto;
    }

    /**
     * 根据各个知识点获得知识点的一系列统计数值
     *
     * @param knowledgeDto                         知识点
     * @param knowledgeQuestionRelate     知识对应的试题
     * @param wrongKnowledgeQuestionRelate 知识对应的错题
     * @param questionList                被捕获的试题
     * @return 按统计结果排序的第三方知识点分析实体
     */
    @Override
    public List<ThirdKnowledgeAnalysis> getKnowledgeAnalysis(Map<Long, ThirdpartyKnowledgeDto> knowledgeDto,
                                                             Map<Long, Set<Long>> knowledgeQuestionRelate,
                                                             Map<Long, Set<Long>> wrongKnowledgeQuestionRelate,
                                                             List<WrongQuestionBizDto> questionList) {

        List<ThirdKnowledgeAnalysis> thirdKnowledgeAnalyses = new ArrayList<>();

        // Maps question id to its number for the wrong-question distribution; Collectors.toMap
        // throws IllegalStateException if two captured questions share an id and
        // NullPointerException if a number is null.
        Map<Long, Integer> questionNumberRelate = questionList.stream()
                .collect(Collectors.toMap(QuestionCommonDetailDto::getId, question -> question.getNumber()));

        // Iterates knowledgeDto rather than the relation maps, so a knowledge point with no entry
        // in a relation map gets null sets instead of being skipped.
        knowledgeDto.forEach((code, nodeDto) -> {
            ThirdKnowledgeAnalysis thirdKnowledgeAnalysis = new ThirdKnowledgeAnalysis();
            thirdKnowledgeAnalysis.setNodeDto(nodeDto);
            thirdKnowledgeAnalysis.setQuestionIds(knowledgeQuestionRelate.get(code));
            thirdKnowledgeAnalysis.setWrongQuestionIds(wrongKnowledgeQuestionRelate.get(code));
            // 算出错误率
            thirdKnowledgeAnalysis.computeErrorRate();
            // 统计错题分布
            thirdKnowledgeAnalysis.countWrongQuestionDistribution(questionNumberRelate);
            // 知识点掌握情况,基于错误率
            thirdKnowledgeAnalysis.knowledgeGrading();
            thirdKnowledgeAnalyses.add(thirdKnowledgeAnalysis);
        });

        // The order comes from KnowledgeAnalysis.compareTo; the unsorted list is discarded.
        return thirdKnowledgeAnalyses.stream().sorted(KnowledgeAnalysis::compareTo).collect(Collectors.toList());

    }


    /**
     * 构建知识关系图数据,包括某个知识点下包含的关系子点下包含的题目个数详情
     * @param knowledgeQuestionRelate    知识对应的试题关系
     * @param wrongKnowledgeQuestionRelate   错误知识对应的试题关系
     * @param knowledgeDto               知识code对应的知识点
     * @return List<ThirdKnowledgeGraphDto>
     */
    @Override
    public List<ThirdKnowledgeGraphDto> getKnowledgeGraphs(Map<Long, Set<Long>> knowledgeQuestionRelate,
                                                           Map<Long, Set<Long>> wrongKnowledgeQuestionRelate,
                                                           Map<Long, ThirdpartyKnowledgeDto> knowledgeDto) {

        // Keys come from the question relation, so a point that appears only in knowledgeDto gets
        // no graph, and a key with no entry in knowledgeDto, such as the null key, yields a
        // node-less graph that getKnowledgeGraph answers with null.
        Set<Long> knowledgeCodes = knowledgeQuestionRelate.keySet();

        List<ThirdKnowledgeGraphDto> captureKnowledgeGraphDtos = new ArrayList<>();

        // Example: with A under B under C and D under B, key A builds C→B→A and adds C to the
        // list; key D finds B inside C, attaches D, merges D's questions into B and then C, and
        // returns the same C, which is therefore not added again.
        for (Long knowledgeCode : knowledgeCodes) {
            Set<Long> selfQuestions = knowledgeQuestionRelate.get(knowledgeCode);
            Set<Long> selfWrongQuestions = wrongKnowledgeQuestionRelate.get(knowledgeCode);

            ThirdKnowledgeGraphDto selfGraph = new ThirdKnowledgeGraphDto();

            selfGraph.setNodeDto(knowledgeDto.get(knowledgeCode));
            // Absent or empty sets are replaced by fresh ones so the later addAll calls in
            // addParentGraph have a set to fill.
            selfGraph.setQuestionIds(Util.isEmpty(selfQuestions) ? new HashSet<>() : selfQuestions);
            selfGraph.setWrongQuestionIds(Util.isEmpty(selfWrongQuestions) ? new HashSet<>() : selfWrongQuestions);
            selfGraph.resetNumber();

            // Returns the topmost ancestor graph with selfGraph somewhere beneath it, or selfGraph
            // itself when the point has no parent.
            ThirdKnowledgeGraphDto parentGraphDto = getKnowledgeGraph(knowledgeQuestionRelate, wrongKnowledgeQuestionRelate,
                    selfGraph, captureKnowledgeGraphDtos);

            // Null only when the code had no node in knowledgeDto.
            if (parentGraphDto== null){
                continue;
            }
            // When the root already exists in the list and was reached from a descendant, its
            // properties are copied onto that same instance, so references held by other nodes in
            // the tree still point to the updated graph. A root code's own graph is not copied,
            // because the existing root already holds its questions.
            ThirdKnowledgeGraphDto thirdKnowledgeGraphDto = checkGraph(parentGraphDto.getNodeDto().getId(),
                    captureKnowledgeGraphDtos);
            if (thirdKnowledgeGraphDto != null) {
                if (parentGraphDto != selfGraph) {
                    BeanUtil.copyProperties(parentGraphDto, thirdKnowledgeGraphDto);
                }
            } else {
                // A root seen for the first time becomes a list entry; later codes under the same
                // root find it through checkGraph and attach to it.
                captureKnowledgeGraphDtos.add(parentGraphDto);
            }
        }

        return captureKnowledgeGraphDtos;
    }

    @Override
    public List<ThirdKnowledgeGraphDto> subjectGraphDto(Map<Long, Set<Long>> knowledgeQuestionRelate,
                                                        Map<Long, Set<Long>> wrongKnowledgeQuestionRelate,
                                                        Map<Long, ThirdpartyKnowledgeDto> knowledgeDto, Long subjectId) {

        List<ThirdKnowledgeGraphDto> packCaptureGraphs = new ArrayList<>();

        // The subject is fetched before the loop because its name labels the node that collects
        // matching roots.
        SubjectDto subjectDto = termSubjectCacheService.getSubject(subjectId);
        ThirdKnowledgeGraphDto subjectGraphDto = new ThirdKnowledgeGraphDto();
        subjectGraphDto.setSubjectName(subjectDto.getName());
        // This node has no id, so setQuestionIds gives it no questions of its own and it only
        // gathers its children's sets.
        subjectGraphDto.setNodeDto(new ThirdpartyKnowledgeDto());

        // No node is set here; while the node is null, setQuestionIds reads the null key, which
        // collects questions without a knowledge point.
        ThirdKnowledgeGraphDto otherGraphDto = new ThirdKnowledgeGraphDto();
        otherGraphDto.setSubjectName("其他");

        List<ThirdKnowledgeGraphDto> knowledgeGraphs = getKnowledgeGraphs(knowledgeQuestionRelate, wrongKnowledgeQuestionRelate,
                knowledgeDto);

        for (KnowledgeGraphDto knowledgeGraphDto : knowledgeGraphs) {
            ThirdKnowledgeGraphDto thirdKnowledgeGraphDto = (ThirdKnowledgeGraphDto) knowledgeGraphDto;
            // Each root is merged whole into exactly one of the two buckets, chosen by its node's
            // subject.
            if (thirdKnowledgeGraphDto.getNodeDto().getSubjectId() == subjectId) {
                addParentGraph(knowledgeQuestionRelate, wrongKnowledgeQuestionRelate, subjectGraphDto, thirdKnowledgeGraphDto);
            } else {
                addParentGraph(knowledgeQuestionRelate, wrongKnowledgeQuestionRelate, otherGraphDto, thirdKnowledgeGraphDto);
            }
        }
        // Called once more after the loop so the null-key questions reach the "其他" node even when
        // no root was placed under it.
        setQuestionIds(knowledgeQuestionRelate, wrongKnowledgeQuestionRelate, otherGraphDto);

        packCaptureGraphs.add(subjectGraphDto);
        // The subject node is always returned; the "其他" node is returned only when it gathered
        // questions.
        if (!Util.isEmpty(otherGraphDto.getQuestionIds())) {
            packCaptureGraphs.add(otherGraphDto);
        }

        return packCaptureGraphs;
    }

    /**
     * 逐级向上查找父知识点,构建到根知识点的关系图
     *
     * @param knowledgeQuestionRelate      知识对应的试题关系
     * @param wrongKnowledgeQuestionRelate 错误知识对应的试题关系
     * @param childGraphDto                当前子知识点关系图
     * @param captureKnowledgeGraphDtos    已构建的知识点关系图集合
     * @return 根知识点关系图,无知识点时返回null
     */
    @Override
    public ThirdKnowledgeGraphDto getKnowledgeGraph(Map<Long, Set<Long>> knowledgeQuestionRelate,
                                             Map<Long, Set<Long>> wrongKnowledgeQuestionRelate, KnowledgeGraphDto childGraphDto,
                                             List<? extends KnowledgeGraphDto> captureKnowledgeGraphDtos) {

        // Every graph reaching here must be a ThirdKnowledgeGraphDto, otherwise the cast throws
        // ClassCastException.
        ThirdKnowledgeGraphDto thirdKnowledgeGraphDto = (ThirdKnowledgeGraphDto) childGraphDto;

        if (thirdKnowledgeGraphDto.getNodeDto() == null) {
            // 无知识点节点,退出
            return null;
        }

        // 查询当前知识点的父知识点
        ThirdpartyKnowledgeDto parentKnowledge = thirdpartyKnowledgeBaseService.getParentKnowledge(thirdKnowledgeGraphDto.getNodeDto().getId());

        if (parentKnowledge != null) {
            // The search covers the whole forest, children included, so a parent already built
            // under another root is reused rather than duplicated.
            ThirdKnowledgeGraphDto parentGraphDto = checkGraph(parentKnowledge.getId(), captureKnowledgeGraphDtos);

            if (parentGraphDto == null) {
                parentGraphDto = new ThirdKnowledgeGraphDto();
                parentGraphDto.setNodeDto(parentKnowledge);
                // The child is attached and merged before climbing, so every higher ancestor
                // receives these questions through the next level's merge.
                addParentGraph(knowledgeQuestionRelate, wrongKnowledgeQuestionRelate,
                        parentGraphDto, childGraphDto);
                // parentGraphDto always has a node here, so this recursive call never returns
                // null.
                ThirdKnowledgeGraphDto parentGraphDtos = getKnowledgeGraph(knowledgeQuestionRelate, wrongKnowledgeQuestionRelate,
                        parentGraphDto, captureKnowledgeGraphDtos);
                // The recursion returns parentGraphDto itself when it is the root and a higher
                // root otherwise; either way the caller gets the topmost ancestor.
                return parentGraphDto.getNodeDto().getId() == parentGraphDtos.getNodeDto().getId() ?
                        parentGraphDto : parentGraphDtos;
            } else {
                // Climbing continues from an existing parent so every ancestor up to the root also
                // takes in the child's questions; the identity check in addParentGraph stops the
                // already attached parent from being added to its own parent twice.
                addParentGraph(knowledgeQuestionRelate, wrongKnowledgeQuestionRelate, parentGraphDto,
                        childGraphDto);
                ThirdKnowledgeGraphDto parentGraphDtos = getKnowledgeGraph(knowledgeQuestionRelate, wrongKnowledgeQuestionRelate,
                        parentGraphDto, captureKnowledgeGraphDtos);
                return parentGraphDto.getNodeDto().getId() == parentGraphDtos.getNodeDto().getId() ?
                        parentGraphDto : parentGraphDtos;
            }
        } else {
            // No parent means this node is the root and is returned as is.
            return thirdKnowledgeGraphDto;
        }
    }

    /**
     * 在关系图集合中递归查找指定知识点的关系图
     *
     * @param knowledgeCode 知识code
     * @param knowledgeGraphDtos    当前父知识集合
     * @return 找到的关系图,未找到时返回null
     */
    @Override
    public ThirdKnowledgeGraphDto checkGraph(Long knowledgeCode, List<? extends KnowledgeGraphDto> knowledgeGraphDtos) {

        // An empty list gives null, which also ends the recursion at nodes without children.
        if (Util.isEmpty(knowledgeGraphDtos)) {
            return null;
        }

        // Depth-first pre-order search: a node is tested before its children, and the first match
        // in list order wins.
        for (KnowledgeGraphDto knowledgeGraphDto : knowledgeGraphDtos) {
            ThirdKnowledgeGraphDto thirdKnowledgeGraphDto = (ThirdKnowledgeGraphDto) knowledgeGraphDto;
            if (knowledgeCode.equals(thirdKnowledgeGraphDto.getNodeDto().getId())) {
                return thirdKnowledgeGraphDto;
            }

            List<ThirdKnowledgeGraphDto> childGraphs = thirdKnowledgeGraphDto.getChildGraphDto();
            if (Util.isEmpty(childGraphs)) {
                continue;
            }

            ThirdKnowledgeGraphDto parentGraph = checkGraph(knowledgeCode, childGraphs);
            if (parentGraph != null) {
                return parentGraph;
            }
        }

        return null;
    }

    /**
     * 将子关系图挂到父关系图下,合并子关系图的试题,再设置父知识点自身的试题
     * @param childGraph     当前children
     * @param parentGraph    父children
     * @param knowledgeQuestionRelate      知识对应的试题关系
     * @param wrongKnowledgeQuestionRelate 错误知识对应的试题关系
     */
    @Override
    public void addParentGraph(Map<Long, Set<Long>> knowledgeQuestionRelate,
                               Map<Long, Set<Long>> wrongKnowledgeQuestionRelate,
                               KnowledgeGraphDto parentGraph, KnowledgeGraphDto childGraph) {

        // The check uses identity, not equals, so repeated climbs through the same instance never
        // attach it twice, while a different graph object for the same point would still be
        // attached.
        if (parentGraph.getChildGraphDto().stream().noneMatch(graph -> graph == childGraph)) {
            parentGraph.getChildGraphDto().add(childGraph);
        }

        // Union of sets, so a question shared by several children counts once; child {1,2} into
        // parent {2,3} gives {1,2,3}.
        parentGraph.getWrongQuestionIds().addAll(childGraph.getWrongQuestionIds());

        parentGraph.getQuestionIds().addAll(childGraph.getQuestionIds());

        // The parent's own questions are added after its children's, using its node id to look
        // them up.
        setQuestionIds(knowledgeQuestionRelate, wrongKnowledgeQuestionRelate, parentGraph);
    }

    /**
     * 设置父知识点包含的所有试题
     * @param knowledgeQuestionRelate      知识对应的试题关系
     * @param wrongKnowledgeQuestionRelate 错误知识对应的试题关系
     * @param parentGraph                  父知识点关系图
     */
    @Override
    public void setQuestionIds(Map<Long, Set<Long>> knowledgeQuestionRelate, Map<Long, Set<Long>> wrongKnowledgeQuestionRelate, KnowledgeGraphDto parentGraph) {

        ThirdKnowledgeGraphDto thirdKnowledgeGraphDto = (ThirdKnowledgeGraphDto) parentGraph;

        // A null node gives a null code, so the lookups below use the null key, which holds
        // questions without a knowledge point.
        Long tfcode = thirdKnowledgeGraphDto.getNodeDto()==null?null:thirdKnowledgeGraphDto.getNodeDto().getId();

        // A node without an id, such as the subject node, has no questions of its own.
        boolean noOwnKey = thirdKnowledgeGraphDto.getNodeDto() != null && tfcode == null;

        Set<Long> questionIds = noOwnKey ? null : knowledgeQuestionRelate.get(tfcode);

        Set<Long> wrongQuestionIds = noOwnKey ? null : wrongKnowledgeQuestionRelate.get(tfcode);

        // The sets passed on may be null when the maps have no entry for the code or the node has
        // no id.
        setParentQuestions(parentGraph, questionIds, wrongQuestionIds);
    }

}
