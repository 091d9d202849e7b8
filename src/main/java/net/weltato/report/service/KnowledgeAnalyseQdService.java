/*
 * Builds school data-board reports: knowledge-point trees and rankings from the topic packs and
 * wrong-book questions in a date range, a ranking of knowledge points by lose-score rate,
 * per-class and per-subject usage counts, and exam report counts. Every public method takes a
 * KnowledgeAnalyseParam, turns its date strings into Date fields with dealQryTime or
 * dealQryTimeToDate, and then builds query params for the injected services, mostly through
 * getDataBoardBaseParam. The param object is the only request state the methods share, and they
 * change it in place: time suffixes, parsed Dates, class ids and work id. The date step has to run
 * before getDataBoardBaseParam or getWorkIdList, because both read the parsed Dates. The results
 * are grouped, summed, sorted or trimmed in memory before they are returned.
 */
package net.weltato.report.service;

import com.we.base.classes.dto.ClassDto;
import com.we.base.classes.service.IClassBaseService;
import com.we.base.prepare.dto.LessonPrepareCountDto;
import com.we.base.prepare.param.ClassroomRecordCountDto;
import com.we.base.prepare.param.QueryLessonPrepareParam;
import com.we.base.prepare.param.TeachNumberParam;
import com.we.base.prepare.service.ILessonPrepareBaseService;
import com.we.base.release.param.ReleaseCountParam;
import com.we.base.subject.dto.SubjectDto;
import com.we.base.term.dto.TermDto;
import com.we.biz.answers.service.IAnswersBizService;
import com.we.biz.release.service.IReleaseBizService;
import com.we.core.common.util.JsonUtil;
import com.we.core.common.util.Util;
import com.we.core.db.util.BeanTransferUtil;
import com.we.service.TermSubjectCacheService;
import com.we.thirdparty.youdao.enums.DataUseEnum;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import net.weltato.appoverview.dto.CloudPlatformDto;
import net.weltato.appoverview.param.CloudPlatformSearchParam;
import net.weltato.appoverview.param.QueryLessonPrepareByKnowledgeParam;
import net.weltato.appoverview.service.ICloudPlatformBizService;
import net.weltato.appoverview.service.ICommonBizService;
import net.weltato.appoverview.service.ITeachingBizService;
import net.weltato.base.pquestion.dto.PersonKnowledgeRelateDto;
import net.weltato.base.pquestion.param.PersonKnowledgeRelateParam;
import net.weltato.base.pquestion.service.IPersonKnowledgeRelateBaseService;
import net.weltato.business.matching.dto.QuestionRelateDto;
import net.weltato.business.matching.param.base.AnswerCompleteCountParam;
import net.weltato.business.matching.param.base.AnswerCorrectingCountParam;
import net.weltato.business.matching.service.IQuestionRelateBaseExtService;
import net.weltato.common.question.dto.TopicPackInfoDto;
import net.weltato.integration.dto.CqiKnowledgeRelateDto;
import net.weltato.integration.dto.CqiKnowledgeRelateExtDto;
import net.weltato.integration.dto.ThirdpartyKnowledgeDto;
import net.weltato.integration.enums.ThirdpartTypeEnum;
import net.weltato.integration.param.ThirdKnowledgeSelectParam;
import net.weltato.integration.service.ICqiKnowledgeRelateBaseService;
import net.weltato.integration.service.IThirdpartyKnowledgeBaseService;
import net.weltato.question.param.DataBoardBaseParam;
import net.weltato.question.service.ITopicPackBizService;
import net.weltato.report.dto.ClassUseNumDto;
import net.weltato.report.dto.KAMBaseDto;
import net.weltato.report.dto.KnowledgeDto;
import net.weltato.report.dto.KnowledgeReportExtJson;
import net.weltato.report.dto.KnowledgeReportJson;
import net.weltato.report.dto.SubjectUseNumDto;
import net.weltato.report.dto.UseNumDto;
import net.weltato.report.param.KnowledgeAnalyseParam;
import net.weltato.work.dto.ExamPaperNumberDto;
import net.weltato.work.param.ExamPaperNumberParam;
import net.weltato.work.service.IDataBoardService;
import net.weltato.work.service.IMicroCourseWorkService;
import net.weltato.work.service.IQuestionBizService;
import net.weltato.work.service.IQuestionRelateBizService;
import net.weltato.work.service.identify.ICaptureResultBizService;
import net.weltato.work.service.util.ScoreUtil;
import net.weltato.wrong.dto.WrongBookDto;
import net.weltato.wrong.param.WrongBookListForm;
import net.weltato.wrong.service.IWrongBookBaseService;
import net.weltato.zhl.cloud.resource.dto.NodeBaseDto;
import net.weltato.zhl.cloud.resource.dto.TreeNodeDto;
import net.weltato.zhl.cloud.resource.service.INavigationDubboService;
import net.thedu.question.dubbo.dto.DataBoardCountDto;
import net.thedu.question.dubbo.param.DataBoardDubboParam;
import net.thedu.question.dubbo.service.IDataBoardDubboService;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class KnowledgeAnalyseQdService implements IKnowledgeAnalyseQdService {

    private static final Logger log = LoggerFactory.getLogger(KnowledgeAnalyseQdService.class);

    /**
     * Every field is a Spring-injected collaborator. The class keeps no request data between
     * calls, so everything a request needs travels through the KnowledgeAnalyseParam passed to
     * each method.
     */
    @Autowired
    IThirdpartyKnowledgeBaseService thirdpartyKnowledgeBaseService;
    @Autowired
    ICqiKnowledgeRelateBaseService cqiKnowledgeRelateBaseService;
    @Autowired
    IQuestionRelateBizService questionRelateBizService;
    @Autowired
    IQuestionBizService questionBizService;
    @Autowired
    TermSubjectCacheService termSubjectCacheService;
    @Autowired
    IPersonKnowledgeRelateBaseService personKnowledgeRelateBaseService;
    @Autowired
    INavigationDubboService navigationDubboService;
    @Autowired
    IWrongBookBaseService wrongBookBaseService;
    @Autowired
    IQuestionRelateBaseExtService questionRelateBaseExtService;
    /**
     * Used only by qryKnowledgeLoseScore, which calls it once per topic pack with the work id and
     * class list set on the param.
     */
    @Autowired
    IKnowledgeAnalyseService knowledgeAnalyseService;
    @Autowired
    ICaptureResultBizService captureResultBizService;
    @Autowired
    ITopicPackBizService topicPackBizService;
    @Autowired
    IDataBoardDubboService dataBoardDubboService;
    @Autowired
    IClassBaseService classBaseService;
    @Autowired
    IDataBoardService dataBoardService;
    @Autowired
    IReleaseBizService releaseBizService;
    @Autowired
    IAnswersBizService answersBizService;
    @Autowired
    ILessonPrepareBaseService lessonPrepareBaseService;
    @Autowired
    ICloudPlatformBizService cloudPlatformBizService;
    @Autowired
    IMicroCourseWorkService microCourseWorkService;
    @Autowired
    ICommonBizService commonBizService;
    @Autowired
    ITeachingBizService teachingBizService;


    /**
     * Builds the knowledge tree for the YOUDAO knowledge points used by the topic packs in the
     * query range. Returns null when there are no topic packs or no YOUDAO knowledge points for
     * the term and subject. dealQryTime must run first because
     * getWorkIdList reads the parsed Date fields it sets. analyseParam is modified in place.
     */
    public KnowledgeReportJson getKnowledgeAnalyseQd(KnowledgeAnalyseParam analyseParam) {
        log.info("getKnowledgeAnalyseQd-analyseParam={}",JsonUtil.toJson(analyseParam));
        dealQryTime(analyseParam);
        List<TopicPackInfoDto> topicList = getWorkIdList(analyseParam);
        if (CollectionUtils.isEmpty(topicList)) {
            return null;
        }
        // The work ids are taken in topic-pack order. Each id selects the question relations that
        // get matched to knowledge points below.
        List<Long> workIdList = topicList.stream().map(p -> p.getWorkId()).collect(Collectors.toList());
        //所有包含的题目
        List<QuestionRelateDto> questionRelateDtos = questionRelateBaseExtService.getAllQuestionRelateDtosByWorkIdList(workIdList);


        long termId = analyseParam.getTermId();
        long subjectId = analyseParam.getSubjectId();
        // 有道平台的知识点
        List<ThirdpartyKnowledgeDto> youdaoKnowledgs = getYoudaKnowledges(termId, subjectId);
        if (CollectionUtils.isEmpty(youdaoKnowledgs)) {
            return null;
        }
        //将json转成Tree结构
        List<TreeNodeDto> knowledgeTree = convertTreeNode(youdaoKnowledgs);
        //第三方绑定的知识点列表
        List<KAMBaseDto> knowledgeList = queryQuestionKnowledge(questionRelateDtos, knowledgeTree);
        //返回树
        KnowledgeReportJson knowledgeReportJson = createKnowledgeReportJsonTree(youdaoKnowledgs, knowledgeList);
        log.info("KnowledgeAnalyseQdService**********knowledgeReportJson={}", JsonUtil.toJson(knowledgeReportJson));
        return knowledgeReportJson;
    }

    /**
     * Loads the knowledge tree of type YOUDAO_QUESTION for one term and subject, then copies each
     * node's thirdpartyId into its code at every depth. The report tree built later is filtered by
     * code, so the codes must be present before conversion.
     */
    private List<ThirdpartyKnowledgeDto> getYoudaKnowledges(long termId, long subjectId) {
        ThirdKnowledgeSelectParam selectParam = new ThirdKnowledgeSelectParam();
        selectParam.setTermId(termId);
        selectParam.setSubjectId(subjectId);
        selectParam.setThirdpartyType(ThirdpartTypeEnum.YOUDAO_QUESTION.getIntKey());
        List<ThirdpartyKnowledgeDto> target = thirdpartyKnowledgeBaseService.getThirdKnowledge(selectParam);
        // Only the top-level nodes are visited here; setChildrenCode carries the copy down through
        // the children.
        for (ThirdpartyKnowledgeDto thirdpartyKnowledgeDto : target) {
            thirdpartyKnowledgeDto.setCode(thirdpartyKnowledgeDto.getThirdpartyId());
            setChildrenCode(thirdpartyKnowledgeDto);
        }
        return target;
    }

    /**
     * Depth-first recursion that stops at nodes whose children are empty. It changes the DTOs in
     * place and returns nothing.
     */
    private void setChildrenCode(ThirdpartyKnowledgeDto thirdpartyKnowledgeDto) {
        if (!Util.isEmpty(thirdpartyKnowledgeDto.getChildren())) {
            for (ThirdpartyKnowledgeDto child : thirdpartyKnowledgeDto.getChildren()) {
                child.setCode(child.getThirdpartyId());
                setChildrenCode(child);
            }
        }
    }


    /**
     * Mirrors the knowledge DTO tree into TreeNodeDto nodes. Each node takes its numeric id, its
     * tfcode and its name from the DTO's thirdpartyId and name. A node keeps null children when
     * its source node has none.
     */
    public List<TreeNodeDto> convertTreeNode(List<ThirdpartyKnowledgeDto> knowledgeDtos) {
        List<TreeNodeDto> target = new ArrayList<>();
        for (ThirdpartyKnowledgeDto knowledgeDto : knowledgeDtos) {
            TreeNodeDto treeNodeDto = new TreeNodeDto();
            // Long.parseLong throws NumberFormatException for an id that is not a decimal number,
            // and that aborts the whole conversion. For example, "1024" gives id 1024 and tfcode
            // "1024".
            treeNodeDto.setId(Long.parseLong(knowledgeDto.getThirdpartyId()));
            treeNodeDto.setTfcode(knowledgeDto.getThirdpartyId());
            treeNodeDto.setName(knowledgeDto.getName());
            if (!Util.isEmpty(knowledgeDto.getChildren())) {
                treeNodeDto.setChildren(convertTreeNode(knowledgeDto.getChildren()));
            }
            target.add(treeNodeDto);
        }
        return target;

    }


    /**
     * Returns one KAMBaseDto for each distinct knowledge id linked, under type YOUDAO_QUESTION, to
     * any of the given questions. The list order follows the grouping map's iteration, not the
     * question order.
     */
    private List<KAMBaseDto> queryQuestionKnowledge(List<QuestionRelateDto> questionRelateDtos, List<TreeNodeDto> knowledgeTree) {

        // The map is keyed by tfcode and covers only the top-level nodes of the tree, so only
        // top-level knowledge points get a name below. Collectors.toMap throws
        // IllegalStateException when two top-level nodes share a tfcode.
        Map<String, TreeNodeDto> knowledgeMap = knowledgeTree.stream().collect(Collectors.toMap(p -> p.getTfcode(), p -> p));
        // Questions that appear in several works are looked up once.
        List<Long> _questionIds = questionRelateDtos.stream().map(p -> p.getQuestionId()).distinct().collect(Collectors.toList());
        log.info("_questionIds:{}",_questionIds);
        List<CqiKnowledgeRelateDto> list = cqiKnowledgeRelateBaseService.listByQuestions(_questionIds, ThirdpartTypeEnum.YOUDAO_QUESTION.getIntKey());
        List<KAMBaseDto> knowledgeList = new ArrayList<>();
        // Relations with no attached knowledge DTO are dropped before grouping. Each group key is
        // a thirdpartyId, so two questions on the same knowledge point produce a single entry.
        list.stream().filter(p -> Util.isEmpty(p) == false && Util.isEmpty(p.getThirdknowledgeDto())==false)
                .collect(Collectors.groupingBy(p -> p.getThirdknowledgeDto().getThirdpartyId()))
                .entrySet().forEach(entry ->{
            KAMBaseDto kamBaseDto = new KAMBaseDto();
            kamBaseDto.setCode(String.valueOf(entry.getKey()));
            // For a code that is deeper in the tree or not in it at all, the name stays null and
            // only the code is set.
            if(knowledgeMap.containsKey(String.valueOf(entry.getKey()))){
                kamBaseDto.setName(knowledgeMap.get(String.valueOf(entry.getKey())).getName());
            }
            knowledgeList.add(kamBaseDto);
        });

        return knowledgeList;
    }


    /**
     * 生成需要展示的知识点树
     *
     * @param knowledges
     * @param knowledgeList
     * @return
     */
    private KnowledgeReportJson createKnowledgeReportJsonTree(List<ThirdpartyKnowledgeDto> knowledges, List<KAMBaseDto> knowledgeList) {
        // Maps each node's thirdpartyId to its parentId at every depth of the tree.
        // getAllParentCodes uses this map to climb from a used knowledge point up to the root.
        Map<String, String> idPidMap = new HashMap<>();
        //生成id-pid的map，代码后续这个map查找所有父节点code
        fillIdPidMap(idPidMap, knowledges);

        //知识点code列表
        List<String> codes = knowledgeList.stream().map(p -> p.getCode()).collect(Collectors.toList());

        //aviableNodes:在原树上删减后的，需要展示的树形列表
        List<String> aviableViews = new ArrayList<>();
        //获取知识点及其所有父节点code
        getAllParentCodes(aviableViews, codes, idPidMap);
        // Ancestors shared by several codes are collected more than once, so duplicates are
        // removed here before the membership checks.
        aviableViews = aviableViews.stream().distinct().collect(Collectors.toList());
        List<String> finalAviableViews = aviableViews;
        // Only the top-level DTOs are filtered here; deeper levels are trimmed later by
        // checkChildren through their codes.
        List<ThirdpartyKnowledgeDto> aviableDtos = knowledges.stream().filter(p -> finalAviableViews.contains(p.getThirdpartyId()))
                .collect(Collectors.toList());

        // Term and subject are read from the first node. The caller returns early on an empty
        // knowledge list, so get(0) always has an element.
        TermDto termDto = termSubjectCacheService.getTermDto(knowledges.get(0).getTermId());
        SubjectDto subjectDto = termSubjectCacheService.getSubject(knowledges.get(0).getSubjectId());


        KnowledgeReportJson result = new KnowledgeReportJson();
        // The root name joins the term name and the subject name with no separator.
        result.setName(termDto.getName().concat(subjectDto.getName()));
        // The root code is "termId_subjectId"; for example, term 2 and subject 5 give "2_5".
        result.setCode(String.valueOf(termDto.getId()).concat("_").concat(String.valueOf(subjectDto.getId())));

        // Only kept nodes whose parentId is exactly "0" become the root's children, converted into
        // report nodes with BeanTransferUtil.
        result.setChildren(
                BeanTransferUtil.toList(aviableDtos.stream().filter(p -> p.getParentId().equals("0")).collect(Collectors.toList()),
                        KnowledgeReportJson.class)
        );

        //需要递归children节点，最后删除不需要输出的节点
        checkChildren(result.getChildren(), finalAviableViews);

        return result;
    }

    /**
     * Walks the tree level by level: it adds every node of the current level, then recurses on the
     * flattened children of all of them, and stops at a level with no children.
     */
    private void fillIdPidMap(Map<String, String> idPidMap, List<ThirdpartyKnowledgeDto> knowledges) {
        if (Util.isEmpty(knowledges)) {
            return;
        }
        // Collectors.toMap throws IllegalStateException on a repeated thirdpartyId within one
        // level. A parentId of null would also fail inside toMap, because it does not accept null
        // values.
        idPidMap.putAll(knowledges.stream().collect(Collectors.toMap(ThirdpartyKnowledgeDto::getThirdpartyId, ThirdpartyKnowledgeDto::getParentId)));
        // The next level is the concatenation of the children of every node in this level,
        // whatever their parents are.
        List<ThirdpartyKnowledgeDto> children = knowledges.stream().filter(p -> Util.isEmpty(p.getChildren()) == false)
                .flatMap(p -> p.getChildren().stream()).collect(Collectors.toList());
        if (Util.isEmpty(children) == false) {
            fillIdPidMap(idPidMap, children);
        }
    }

    /**
     * 递归获取所有父节点code
     *
     * @param aviableViews
     * @param codes
     * @param idPidMap
     */
    public void getAllParentCodes(List<String> aviableViews, List<String> codes, Map<String, String> idPidMap) {
        // Appends codes, then looks up their parents and recurses until no listed code has an
        // entry in the map. Example: with 12→5 and 5→0, codes [12] give [12, 5, 0]. "0" ends the
        // climb because it is not a key.
        aviableViews.addAll(codes);
        // The whole map is scanned at each step, and a parent is added once for each child code
        // that points to it. That is why the caller applies distinct afterwards.
        List<String> parentCodes = idPidMap.entrySet().stream().filter(p -> codes.contains(p.getKey())).map(p -> p.getValue()).collect(Collectors.toList());
        if (Util.isEmpty(parentCodes) == false) {
            getAllParentCodes(aviableViews, parentCodes, idPidMap);
        }
    }

    /**
     * 递归判断节点是否需要展示
     *
     * @param list
     * @param finalAviableViews
     */
    private void checkChildren(List<KnowledgeReportJson> list, List<String> finalAviableViews) {
        // Trims the report tree in place, depth first. At each node the children are converted
        // again and only those whose code is in the kept list remain. An empty or null list ends
        // the recursion.
        if (Util.isEmpty(list)) {
            return;
        }

        for (KnowledgeReportJson knowledgeReportJson : list) {
            // The children are converted to KnowledgeReportJson before filtering. The children
            // handed over by BeanTransferUtil may not be report nodes yet, and getCode is read
            // from the converted ones.
            List<KnowledgeReportJson> child = BeanTransferUtil.toList(knowledgeReportJson.getChildren(), KnowledgeReportJson.class);
            // A child is dropped together with its whole subtree when its code is missing from the
            // list. The list holds every used code and all of its ancestors.
            knowledgeReportJson.setChildren(child.stream().filter(p -> finalAviableViews.contains(p.getCode())).collect(Collectors.toList()));
            checkChildren(knowledgeReportJson.getChildren(), finalAviableViews);
        }

    }




    /**
     * Ranks the knowledge points behind wrong-book questions in three pools, in this order:
     * questions linked under type JYEOO_QUESTION, then YOUDAO_QUESTION links for questions not yet
     * counted, then the remaining questions through personal knowledge relations. Each pool keeps
     * its ten largest points, and the merged list is cut to ten again.
     */
    public List<KnowledgeDto> qryWrongBookKnowledge(KnowledgeAnalyseParam analyseParam){
        log.info("qryWrongBookKnowledge-analyseParam={}",JsonUtil.toJson(analyseParam));
        dealQryTime(analyseParam);
        // dealQryTime has to run before this copy, so that the wrong-book query receives the
        // parsed Date fields along with the other matching properties.
        WrongBookListForm form = (WrongBookListForm) BeanTransferUtil.toObject(analyseParam,WrongBookListForm.class);
        List<WrongBookDto> wrongBookList = wrongBookBaseService.qryWrongQuestionId(form);
        // Null or empty wrong-book results give null, not an empty list.
        if(wrongBookList==null||wrongBookList.size()==0){
            return null;
        }
        // A question that appears in several wrong-book entries is counted once from here on.
        List<Long> questionList = wrongBookList.stream().map(p -> p.getQuestionId()).distinct().collect(Collectors.toList());
       log.info("qryWrongBookKnowledge--questionList={}",JsonUtil.toJson(questionList));
        // One call returns the links of every third-party type for all questions. The two filters
        // below split the result by thirdpartyType.
        List<CqiKnowledgeRelateExtDto> knowledgeInfoList = cqiKnowledgeRelateBaseService.getKnowledgeInfo(questionList);
        //剑影题目列表
        Set<Long> jyeooList = new HashSet<>();
        //有道题目列表
        Set<Long> youdaoList = new HashSet<>();
        //其他题目列表
        List<Long> qdList = new ArrayList<>();
        List<KnowledgeDto> knowledgeList = new ArrayList<>();
        //剑影知识点列表
        List<KnowledgeDto> jyeooKnowledgeList = new ArrayList<>();
        // Groups the JYEOO_QUESTION links by knowledge id. Each group becomes one KnowledgeDto
        // holding the ids of the questions tied to that point.
        knowledgeInfoList.stream().filter(p -> (p.getThirdpartyType() == ThirdpartTypeEnum.JYEOO_QUESTION.getIntKey()))
                .collect(Collectors.groupingBy(p -> p.getThirdpartyId()))
                .entrySet().forEach(entry ->{
            KnowledgeDto dto = new KnowledgeDto();
            // A question linked to several knowledge points lands in several groups, so one
            // question can count toward more than one point.
            List<Long> questionIds = entry.getValue().stream().map(p -> p.getQuestionId()).collect(Collectors.toList());
            dto.setKnowledgeCode(entry.getKey());
            // Name and type come from the first row of the group; every row of the group shares
            // the same thirdpartyId.
            CqiKnowledgeRelateExtDto extDto = entry.getValue().get(0);
            dto.setKnowledgeName(extDto.getName());
            dto.setThirdpartyType(extDto.getThirdpartyType());
            dto.setQuestionIdS(questionIds);
            jyeooKnowledgeList.add(dto);
            jyeooList.addAll(questionIds);
        });
        log.info("qryWrongBookKnowledge--jyeooList={}",JsonUtil.toJson(jyeooList));
        // Ascending by question count, so the points with the most questions end up at the tail.
        jyeooKnowledgeList.sort(Comparator.comparingInt(p ->p.getQuestionIdS().size()));
        // Ten or fewer points are all kept; larger lists are cut to their last ten entries.
        if(jyeooKnowledgeList.size()<=10){
            knowledgeList.addAll(jyeooKnowledgeList);
        }else{
            // The start index size - 1 - 9 equals size - 10, so this keeps the ten largest
            // entries. With 12 entries it takes subList(2, 12).
            List<KnowledgeDto> jyeooKnowledgeListTemp = jyeooKnowledgeList.subList(jyeooKnowledgeList.size() - 1 - 9, jyeooKnowledgeList.size());
            knowledgeList.addAll(jyeooKnowledgeListTemp);
        }
        //有道知识点列表
        List<KnowledgeDto> youdaoKnowledgeList = new ArrayList<>();
        // A question already covered by a JYEOO_QUESTION link is skipped here, so each question
        // feeds at most one of these two pools.
        knowledgeInfoList.stream().filter(p -> (p.getThirdpartyType() == ThirdpartTypeEnum.YOUDAO_QUESTION.getIntKey()
                        && jyeooList.contains(p.getQuestionId())==false))
                .collect(Collectors.groupingBy(p -> p.getThirdpartyId()))
                .entrySet().forEach(entry ->{
            KnowledgeDto dto = new KnowledgeDto();
            List<Long> questionIds = entry.getValue().stream().map(p -> p.getQuestionId()).collect(Collectors.toList());
            dto.setKnowledgeCode(entry.getKey());
            CqiKnowledgeRelateExtDto extDto = entry.getValue().get(0);
            dto.setKnowledgeName(extDto.getName());
            dto.setThirdpartyType(extDto.getThirdpartyType());
            dto.setQuestionIdS(questionIds);
            youdaoKnowledgeList.add(dto);
            youdaoList.addAll(questionIds);
        });
        log.info("qryWrongBookKnowledge--youdaoList={}",JsonUtil.toJson(youdaoList));
      // Same ranking as the first pool: sort ascending, then keep the last ten when there are more
      // than ten.
      youdaoKnowledgeList.sort(Comparator.comparingInt(p ->p.getQuestionIdS().size()));
        if(youdaoKnowledgeList.size()<=10){
            knowledgeList.addAll(youdaoKnowledgeList);
        }else{
            List<KnowledgeDto> youdaoKnowledgeListTemp = youdaoKnowledgeList.subList(youdaoKnowledgeList.size() - 1 - 9, youdaoKnowledgeList.size());
            knowledgeList.addAll(youdaoKnowledgeListTemp);
        }
        //其他题目
        List<KnowledgeDto> qdKnowledgeList = new ArrayList<>();
        // The rest keeps wrong-book questions linked under neither third-party type, in their
        // original order.
        qdList = questionList.stream().filter(p -> (youdaoList.contains(p)==false && jyeooList.contains(p)==false))
                .collect(Collectors.toList());
        log.info("qryWrongBookKnowledge--qdList={}",JsonUtil.toJson(qdList));
        if(qdList!=null&&qdList.size()>0){
            //跟据其他题目查询自定义库里面关联的知识点
            PersonKnowledgeRelateParam param = new PersonKnowledgeRelateParam();
            param.setQuestionIdList(qdList);
            // Looks up the personal knowledge relations of the remaining questions. The knowledge
            // names are resolved afterwards from the navigation service by code.
            List<PersonKnowledgeRelateDto> personKnowledgeRelateDtos = personKnowledgeRelateBaseService.listAllByArbitrarilyParameters(param);
            // 所有知识点code
            List<String> knowledgeCodeList = personKnowledgeRelateDtos.stream().map(p -> p.getKnowledgeCode()).collect(Collectors.toList());
            // With no codes at all, this pool adds nothing and the remote lookup is skipped.
            if(Util.isEmpty(knowledgeCodeList) == false){
                //返回知识点名称
                List<NodeBaseDto> dtoList = navigationDubboService.getKnowledgeInfo(knowledgeCodeList);
                log.info("qryWrongBookKnowledge--knowledgeCodeList={},dtoList={}",JsonUtil.toJson(knowledgeCodeList),JsonUtil.toJson(dtoList));
                // 根据code查询知识点名称
                Map<String, String> personKnowledgeMap = dtoList.stream()
                        .collect(Collectors.toMap(p -> p.getTfcode(), p -> p.getName()));
                // 返回题目id列表，和知识点code
                personKnowledgeRelateDtos.stream().filter(p -> StringUtils.isEmpty(p.getKnowledgeCode()) ==false).
                        collect(Collectors.groupingBy(p -> p.getKnowledgeCode())).entrySet().forEach(entry ->{
                    KnowledgeDto dto = new KnowledgeDto();
                    List<Long> questionIds = entry.getValue().stream().map(p -> p.getQuestionId()).collect(Collectors.toList());
                    dto.setKnowledgeCode(entry.getKey());
                    if(personKnowledgeMap.containsKey(entry.getKey())){
                        dto.setKnowledgeName(personKnowledgeMap.get(entry.getKey()));
                    }

                    // Every entry in this pool gets type PERSON_QUESTION. A code the navigation
                    // service does not know keeps a null name.
                    dto.setThirdpartyType(ThirdpartTypeEnum.PERSON_QUESTION.getIntKey());
                    dto.setQuestionIdS(questionIds);
                    qdKnowledgeList.add(dto);
                });
                // This pool is trimmed the same way, to the ten points with the most questions.
                qdKnowledgeList.sort(Comparator.comparingInt(p ->p.getQuestionIdS().size()));
                if(qdKnowledgeList.size()<=10){
                    knowledgeList.addAll(qdKnowledgeList);
                }else{
                    List<KnowledgeDto> qdKnowledgeListTemp = qdKnowledgeList.subList(qdKnowledgeList.size() - 1 - 9, qdKnowledgeList.size());
                    knowledgeList.addAll(qdKnowledgeListTemp);
                }
            }
        }
        // The merged list can hold up to thirty entries. It is sorted ascending again across all
        // three pools.
        knowledgeList.sort(Comparator.comparingInt(p ->p.getQuestionIdS().size()));

        if(knowledgeList.size()<=10){
            return knowledgeList;
        }
        // Returns the last ten entries, which are the points with the most questions in ascending
        // order. Like the other cuts, this is a subList view.
        List<KnowledgeDto> knowledgeListTemp = knowledgeList.subList(knowledgeList.size() - 1 - 9, knowledgeList.size());
        return knowledgeListTemp;
    }


    /**
     * Ranks knowledge points by their average lose-score rate across all topic packs in the range.
     * Each pack is analysed alone, the per-pack rows are grouped by knowledge code, and the result
     * is sorted from highest rate to lowest.
     */
    public List<KnowledgeDto> qryKnowledgeLoseScore(KnowledgeAnalyseParam analyseParam) {
        log.info("qryKnowledgeLoseScore-analyseParam={}",JsonUtil.toJson(analyseParam));
        dealQryTime(analyseParam);
        List<TopicPackInfoDto> topicList = getWorkIdList(analyseParam);
        if (CollectionUtils.isEmpty(topicList)) {
            return null;
        }
        //获取班级列表
        List<Long> classIdList = captureResultBizService.getClassIdsBySchoolId(Long.valueOf(analyseParam.getSchoolId()), (int) analyseParam.getTermId());
        if(CollectionUtils.isEmpty(classIdList)){
            return  null;
        }
        // The class list is set once on the shared param and is reused by every per-work call
        // below.
        analyseParam.setClassIdList(classIdList);
        List<KnowledgeDto> knowledgeDtoList = new ArrayList<>();
        for (TopicPackInfoDto dto:topicList ) {
            // The same param object is reused, and each pass overwrites workId. After the loop it
            // holds the last pack's id.
            analyseParam.setWorkId(dto.getWorkId());
            List<KnowledgeDto> knowledgeDtoListTemp = knowledgeAnalyseService.getKnowledgeAnalyseByWorkId(analyseParam);
            log.info("qryKnowledgeLoseScore-workId={},knowledgeDtoListTemp={}",dto.getWorkId(),JsonUtil.toJson(knowledgeDtoListTemp));
            if(!CollectionUtils.isEmpty(knowledgeDtoListTemp)){
                knowledgeDtoList.addAll(knowledgeDtoListTemp);
            }
        }
        log.info("qryKnowledgeLoseScore-knowledgeDtoList={}",JsonUtil.toJson(knowledgeDtoList));
        List<KnowledgeDto> resKnowledge = new ArrayList<>();
        // All rows of one knowledge code are merged across packs. Name and any other descriptive
        // field come from the first row.
        knowledgeDtoList.stream().collect(Collectors.groupingBy(KnowledgeDto -> KnowledgeDto.getKnowledgeCode()))
                .entrySet().forEach(entry -> {
                    KnowledgeDto resDto = new KnowledgeDto();
                    resDto.setKnowledgeCode(entry.getKey());
            resDto.setKnowledgeName(entry.getValue().get(0).getKnowledgeName());
            // A Double that is null would fail when it is unboxed inside the fold below.
            List<Double> loseScoreRateList = entry.getValue().stream().map(KnowledgeDto -> KnowledgeDto.getLoseScoreRateD()).collect(Collectors.toList());
            // Each rate is folded into rateTemp with ScoreUtil.getDoubleResult. The result is then
            // divided by the number of rates, including packs that contributed the same code more
            // than once.
            double rateTemp = 0;
            for (Double d:loseScoreRateList ) {
                rateTemp = ScoreUtil.getDoubleResult(rateTemp,d);
            }
            double resultD = rateTemp / loseScoreRateList.size();
            // Rounds half-up to four decimals. For example, 0.123456 becomes 0.1235, which is kept
            // as the numeric rate.
            BigDecimal bg = new BigDecimal(resultD).setScale(4, RoundingMode.HALF_UP);
            resDto.setLoseScoreRateD(bg.doubleValue());
            // The display string is the rounded rate times 100 with two decimals and a percent
            // sign. For example, 0.1235 becomes "12.35%".
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            String loseScoreRate = decimalFormat.format(100 * bg.doubleValue()).concat("%");
            resDto.setLoseScoreRate(loseScoreRate);
            resKnowledge.add(resDto);
        });
        log.info("qryKnowledgeLoseScore-resKnowledge={}",JsonUtil.toJson(resKnowledge));
        //排序
        resKnowledge.sort((o1,o2)-> o1.getLoseScoreRateD().compareTo(o2.getLoseScoreRateD()));
        // The sort before this line is ascending, and reversing it gives descending order, so the
        // knowledge point with the highest lose-score rate comes first.
        Collections.reverse(resKnowledge);
        return  resKnowledge;
    }

    /**
     * Reads the topic packs for the term, subject, school and parsed date range. The Date fields
     * must already be set by a date-parsing call, or the range bounds are null.
     */
    public List<TopicPackInfoDto> getWorkIdList(KnowledgeAnalyseParam analyseParam){
        DataBoardBaseParam baseParam = getDataBoardBaseParam(analyseParam);

        List<TopicPackInfoDto> topicList = topicPackBizService.selectDtoByParam(baseParam);
        log.info("getWorkIdList-baseParam={},topicList={}",JsonUtil.toJson(baseParam),JsonUtil.toJson(topicList));
        return  topicList;
    }

    /**
     * Copies the query fields into the shape the data-board services take. The term id is narrowed
     * to int, and the bounds are the parsed Dates, not the strings.
     */
    public DataBoardBaseParam getDataBoardBaseParam(KnowledgeAnalyseParam analyseParam){
        DataBoardBaseParam baseParam = new DataBoardBaseParam();
        baseParam.setTermId((int) analyseParam.getTermId());
        baseParam.setSubjectId(analyseParam.getSubjectId());
        baseParam.setSchoolId(analyseParam.getSchoolId());
        baseParam.setStartDate(analyseParam.getBeginTimeD());
        baseParam.setEndDate(analyseParam.getEndTimeD());
        return baseParam;
    }

    /**
     * For date-only strings: it appends " 00:00:00" to the begin and " 23:59:59" to the end so
     * that the whole end day is included, stores the widened strings back, and parses them. Call
     * it once per param, because each call appends again.
     */
    public void dealQryTime(KnowledgeAnalyseParam analyseParam){
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Empty or null strings are left alone, and their Date fields keep whatever value they
            // had.
            if(!StringUtils.isEmpty(analyseParam.getBeginTime())){
                analyseParam.setBeginTime(analyseParam.getBeginTime()+" 00:00:00");
                analyseParam.setBeginTimeD(simpleDateFormat.parse(analyseParam.getBeginTime()));
            }
            if(!StringUtils.isEmpty(analyseParam.getEndTime())){
                analyseParam.setEndTime(analyseParam.getEndTime()+" 23:59:59");
                analyseParam.setEndTimeD(simpleDateFormat.parse(analyseParam.getEndTime()));
            }
        }catch (ParseException e){
            // Begin and end share one try block, so a begin that fails to parse also leaves the
            // end string and the end Date untouched. The error is only logged; the method does not
            // throw.
            log.error("dealQryTime--日期格式化错误"+e.getMessage(),e);
        }
    }

    /**
     * For strings that already include a time of day: it parses them with the same pattern and
     * adds no suffix. Which of the two methods a caller uses depends on whether its input carries
     * times.
     */
    public void dealQryTimeToDate(KnowledgeAnalyseParam analyseParam){
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            if(!StringUtils.isEmpty(analyseParam.getBeginTime())){
                analyseParam.setBeginTimeD(simpleDateFormat.parse(analyseParam.getBeginTime()));
            }
            if(!StringUtils.isEmpty(analyseParam.getEndTime())){
                analyseParam.setEndTimeD(simpleDateFormat.parse(analyseParam.getEndTime()));
            }
        }catch (ParseException e){
            log.error("dealQryTimeToDate--日期格式化错误"+e.getMessage(),e);
        }
    }

    /**
     * Returns up to five classes with the highest usage totals, in descending order, and attaches
     * class names where the class service knows them. It returns null when there is no usage at
     * all.
     */
    public List<ClassUseNumDto> qryActiveClass(KnowledgeAnalyseParam analyseParam) {
        log.info("qryActiveClass--analyseParam={}",JsonUtil.toJson(analyseParam));
        // The strings are expected to already contain times. qryClassUseNum sends them to the
        // platform search unchanged, and the data-board calls use the parsed Dates.
        dealQryTimeToDate(analyseParam);
        //每个班级对应的使用人数
        Map<Long, Integer> classUseNumMap = qryClassUseNum(analyseParam);
        if(classUseNumMap==null||classUseNumMap.isEmpty()){
            return null;
        }
        log.info("qryActiveClass--classUseNumMap={}",JsonUtil.toJson(classUseNumMap));
        List<Map.Entry<Long, Integer>> list = new ArrayList<>(classUseNumMap.entrySet());
        // Ascending by count, then reversed, so the largest counts come first. Classes with equal
        // counts keep no defined relative order, because they come from a HashMap.
        list.sort(Comparator.comparing(Map.Entry::getValue));
        Collections.reverse(list);
        List<ClassUseNumDto> resUseNumDtoList = new ArrayList<>();
        List<Long> classIdList = new ArrayList<>();
        for (int i = 0;i<list.size();i++){
            // The loop stops after five entries; shorter lists are taken whole.
            if(i==5){
                break;
            }
            ClassUseNumDto classUseNumDto = new ClassUseNumDto();
            classUseNumDto.setClassId(list.get(i).getKey());
            classUseNumDto.setCount(list.get(i).getValue());
            resUseNumDtoList.add(classUseNumDto);
            classIdList.add(list.get(i).getKey());
        }
        //获取班级名字
        List<ClassDto> classDtoList = classBaseService.list(classIdList);
        // Collectors.toMap throws IllegalStateException when the class service returns the same id
        // twice.
        Map<Long, String> classDtoMap = classDtoList.stream().collect(Collectors.toMap(p -> p.getId(), p -> p.getName()));
        for (ClassUseNumDto dto:resUseNumDtoList) {
            String className = classDtoMap.get(dto.getClassId());
            // A class with an empty or unknown name keeps a null className instead of an empty
            // string.
            if(StringUtils.isEmpty(className)==false){
                dto.setClassName(className);
            }
        }
        return resUseNumDtoList;
    }

    /**
     * Sums usage per class id from two sources: the activity JSON stored on each platform record,
     * plus live exam and drill counts from the data board at class level (type 3). The map may be
     * empty but is never null.
     */
    @Override
    public Map<Long, Integer> qryClassUseNum(KnowledgeAnalyseParam analyseParam) {
        log.info("qryClassUseNum--analyseParam={}",JsonUtil.toJson(analyseParam));
        CloudPlatformSearchParam searchParam = new CloudPlatformSearchParam();
        // The platform search receives the begin and end strings as they are, so their format is
        // decided by the caller.
        searchParam.setSchoolId(Long.valueOf(analyseParam.getSchoolId()));
        searchParam.setTermId((int) analyseParam.getTermId());
        searchParam.setStartTime(analyseParam.getBeginTime());
        searchParam.setEndTime(analyseParam.getEndTime());
        List<CloudPlatformDto> platformList = cloudPlatformBizService.search(searchParam);
        Map<Long, Integer> classUseNumMap = new HashMap<>();
        for (CloudPlatformDto dto:platformList  ) {
            // Records without class activity JSON add nothing.
            if (StringUtils.isEmpty(dto.getClassActiveJson())) {
                continue;
            }
            // Each record's JSON is a list of class-id and count pairs. The same class can appear
            // in many records, and its counts add up.
            List<ClassUseNumDto> useNumDtoList = JsonUtil.fromJsonAsList(ClassUseNumDto.class, dto.getClassActiveJson());
            for (ClassUseNumDto useNumDto:useNumDtoList ) {
                Integer useNum = classUseNumMap.get(useNumDto.getClassId());
                if(useNum==null){
                    useNum = 0;
                }
                // Example: class 7 with 3 in one record and 4 in another gives 7 before the live
                // counts are added.
                classUseNumMap.put(useNumDto.getClassId(),useNum+useNumDto.getCount());
            }
        }
        log.info("qryClassUseNum--classUseNumMap={}",JsonUtil.toJson(classUseNumMap));
        List<DataBoardCountDto> qryRealTimeList = new ArrayList<>();
        //获取实时的考试人次
        DataBoardDubboParam dataBoardParam = (DataBoardDubboParam) BeanTransferUtil.toObject(getDataBoardBaseParam(analyseParam),DataBoardDubboParam.class);
        // Type 3 asks for per-class counts. The Date bounds come from getDataBoardBaseParam, so
        // they must be parsed before this call.
        dataBoardParam.setType(3);
        List<DataBoardCountDto> examCountList = dataBoardDubboService.examPersonTime(dataBoardParam);
        log.info("qryClassUseNum--dataBoardParam={},examCountList={}",JsonUtil.toJson(dataBoardParam),JsonUtil.toJson(examCountList));
        if(!CollectionUtils.isEmpty(examCountList)){
            qryRealTimeList.addAll(examCountList);
        }
        // Live drill report counts are added on top of the exam counts, in the same per-class map.
        List<DataBoardCountDto> drillCountList = dataBoardDubboService.studentExamReportNumber(dataBoardParam);
        log.info("qryClassUseNum--drillCountList={}",JsonUtil.toJson(drillCountList));
        if(!CollectionUtils.isEmpty(drillCountList)){
            qryRealTimeList.addAll(drillCountList);
        }
        // A class present only in the live data enters the map here with its live count alone.
        for (DataBoardCountDto dto:qryRealTimeList ) {
            Integer useNum = classUseNumMap.get(dto.getClassId());
            if(useNum==null){
                useNum = 0;
            }
            classUseNumMap.put(dto.getClassId(),useNum+dto.getCount());
        }
        return classUseNumMap;
    }

    /**
     * Builds per-subject usage by merging the platform's stored subject JSON into fixed
     * per-subject rows, then adding live exam counts and a total row. Subjects run from id 1 to 9,
     * or 1 to 3 when the term id is 1.
     */
    public List<SubjectUseNumDto> qrySubjectUseNum(KnowledgeAnalyseParam analyseParam) {
        // Appends the day bounds to the strings without checking them. The parsed Dates are set
        // further down from these widened strings.
        analyseParam.setBeginTime(analyseParam.getBeginTime()+" 00:00:00");
        analyseParam.setEndTime(analyseParam.getEndTime()+" 23:59:59");
        log.info("qryClassUseNum--analyseParam={}",JsonUtil.toJson(analyseParam));
        CloudPlatformSearchParam searchParam = new CloudPlatformSearchParam();
        searchParam.setSchoolId(Long.valueOf(analyseParam.getSchoolId()));
        searchParam.setTermId((int) analyseParam.getTermId());
        searchParam.setStartTime(analyseParam.getBeginTime());
        searchParam.setEndTime(analyseParam.getEndTime());
        List<CloudPlatformDto> platformList = cloudPlatformBizService.search(searchParam);
        log.info("qrySubjectUseNum--searchParam={}，platformList={}",JsonUtil.toJson(searchParam),JsonUtil.toJson(platformList));
        List<SubjectUseNumDto> useNumDtoList = new ArrayList<>();
        // Records without subject JSON are skipped. All the rest are flattened into one list that
        // can hold several rows per subject.
        for (CloudPlatformDto dto:platformList  ) {
            if (StringUtils.isEmpty(dto.getSubjectAppJson())) {
                continue;
            }
            List<SubjectUseNumDto> subjectNewUseNumDtos = JsonUtil.fromJsonAsList(SubjectUseNumDto.class, dto.getSubjectAppJson());
            useNumDtoList.addAll(subjectNewUseNumDtos);
        }
        log.info("转换之前qrySubjectUseNum--classUseNumMap={}",JsonUtil.toJson(useNumDtoList));
        // Collapses the rows into one entry per subject id from 1 to 9, matched by subject name.
        // An empty input gives an empty list, which selects the default branch below.
        useNumDtoList = coverSubjectUseNumDtos(useNumDtoList);
        log.info("转换之后qrySubjectUseNum--classUseNumMap={}",JsonUtil.toJson(useNumDtoList));
        List<DataBoardCountDto> examRealTimeList = new ArrayList<>();
        //生成科目考试人次
        //获取实时的考试人次
        DataBoardDubboParam dataBoardParam = (DataBoardDubboParam) BeanTransferUtil.toObject(getDataBoardBaseParam(analyseParam),DataBoardDubboParam.class);
        // Type 2 asks the data board for per-subject counts.
        dataBoardParam.setType(2);
        // The Dates from getDataBoardBaseParam are not set by this method, so they are replaced
        // here with Dates parsed from the widened strings.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        try {
            // If parsing throws, the stack trace is printed and the Dates copied from the param
            // stay as they were.
            dataBoardParam.setStartDate(simpleDateFormat.parse(analyseParam.getBeginTime()));
            dataBoardParam.setEndDate(simpleDateFormat.parse(analyseParam.getEndTime()));
        }catch (ParseException e){
            e.printStackTrace();
        }
        List<DataBoardCountDto> examCountList = dataBoardDubboService.examPersonTime(dataBoardParam);
        log.info("qrySubjectUseNum--dataBoardParam={},examCountList={}",JsonUtil.toJson(dataBoardParam),JsonUtil.toJson(examCountList));
        if(!CollectionUtils.isEmpty(examCountList)){
            examRealTimeList.addAll(examCountList);
        }
        List<DataBoardCountDto> drillCountList = dataBoardDubboService.studentExamReportNumber(dataBoardParam);
        log.info("qrySubjectUseNum--drillCountList={}",JsonUtil.toJson(drillCountList));
        if(!CollectionUtils.isEmpty(drillCountList)){
            examRealTimeList.addAll(drillCountList);
        }
        // Rows without a subject id are dropped, and exam and drill counts are summed per subject.
        // For example, subject 3 with 10 exams and 5 drills gives 15.
        Map<Long, Integer> examUseCountMap = examRealTimeList.stream().filter(p-> p.getSubjectId()!=null).collect(Collectors.groupingBy(DataBoardCountDto::getSubjectId, Collectors.summingInt(DataBoardCountDto::getCount)));
        log.info("实时总的考试人次是====examUseCountMap={},examRealTimeList={}",JsonUtil.toJson(examUseCountMap),JsonUtil.toJson(examRealTimeList));

        // j is an exclusive upper bound, so the loops below visit subject ids 1 to 9, or 1 to 3
        // when the term id is 1.
        int j = 10;
        Long termId = analyseParam.getTermId();
        if(termId==1){
            j = 4;//termId为1时只统计前三个科目
        }
        // A non-empty list here has an entry for each of the nine subjects, because
        // coverSubjectUseNumDtos names them from the same subject cache.
        if(!CollectionUtils.isEmpty(useNumDtoList)){
            for(int i=1;i<j;i++) {
                String t = i + "";
                // Matches by subject name, not id: the row is found by comparing its name with the
                // cached name of subject t.
                List<SubjectUseNumDto> listTemp = useNumDtoList.stream().filter(p -> p.getSubjectName().equals(termSubjectCacheService.getSubject(Long.parseLong(t)).getName()))
                        .collect(Collectors.toList());
                // get(0) relies on the name match above; coverSubjectUseNumDtos always produced
                // that name.
                SubjectUseNumDto subjectUseNumDto = listTemp.get(0);
                List<UseNumDto> useNumDtos = subjectUseNumDto.getUseNums();
                // The merged row always holds exactly one exam entry, so get(0) here finds it.
                List<UseNumDto> examUseNumDtos = useNumDtos.stream().filter(p -> p.getUseName().equals(DataUseEnum.EXAM_USE.value())).collect(Collectors.toList());
                UseNumDto examNumDto = examUseNumDtos.get(0);
                // The live count is added to the stored exam count in place. A subject missing
                // from the live map adds 0.
                examNumDto.setUseCount(examNumDto.getUseCount() +
                        (examUseCountMap.size()==0?0:examUseCountMap.get(Long.parseLong(t))==null?0:(examUseCountMap.get(Long.parseLong(t)))));
                subjectUseNumDto.setUseNums(useNumDtos);
            }
        }else{
            //没有平台统计数据时,按科目生成默认数据
            useNumDtoList = new ArrayList<>();
            // With no stored platform data, each subject gets an exam row holding only its live
            // count, plus work and classroom rows at 0. No resource row is created.
            for(int i=1;i<j;i++) {
                String t = i + "";
                SubjectUseNumDto subjectUseNumDto = new SubjectUseNumDto();
                List<UseNumDto> useNumDtos = new ArrayList<>();
                UseNumDto examNumDto = new UseNumDto();
                subjectUseNumDto.setSubjectName(termSubjectCacheService.getSubject(Long.parseLong(t)).getName());
                examNumDto.setUseName(DataUseEnum.EXAM_USE.value());
                examNumDto.setUseCount((examUseCountMap.size()==0?0:examUseCountMap.get(Long.parseLong(t))==null?0:(examUseCountMap.get(Long.parseLong(t)))));
                useNumDtos.add(examNumDto);
                //作业人次和课堂人次为0
                UseNumDto workUseNum = new UseNumDto();
                workUseNum.setUseName(DataUseEnum.WORK_USE.value());
                workUseNum.setUseCount(0);
                useNumDtos.add(workUseNum);
                UseNumDto classRoomUseNum = new UseNumDto();
                classRoomUseNum.setUseName(DataUseEnum.CLASSROOM_USE.value());
                classRoomUseNum.setUseCount(0);
                useNumDtos.add(classRoomUseNum);
                subjectUseNumDto.setUseNums(useNumDtos);
                useNumDtoList.add(subjectUseNumDto);
            }
        }
        // Appends an ALL_USE row to each subject in range. For term 1, the list from
        // coverSubjectUseNumDtos still has subjects 4 to 9, and they keep no total row.
        for(int i=1;i<j;i++) {
            String t = i + "";
            List<SubjectUseNumDto> listTemp = useNumDtoList.stream().filter(p -> p.getSubjectName().equals(termSubjectCacheService.getSubject(Long.parseLong(t)).getName()))
                    .collect(Collectors.toList());
            SubjectUseNumDto subjectUseNumDto = listTemp.get(0);
            List<UseNumDto> useNums = subjectUseNumDto.getUseNums();
            // The total sums every use row present before the ALL_USE row is added. For example,
            // exam 13, classroom 4, work 7 and resource 2 give 26.
            int totalCount = useNums.stream().collect(Collectors.summingInt(UseNumDto::getUseCount));
            UseNumDto useNumDto = new UseNumDto();
            useNumDto.setUseName(DataUseEnum.ALL_USE.value());
            useNumDto.setUseCount(totalCount);
            useNums.add(useNumDto);
        }
        return useNumDtoList;
    }

    /**
     * Adds up per-class usage from many sources at class level: exam papers, lesson prepare,
     * opened and attended classes, assigned, corrected and completed work, photo-search capture,
     * personalised training, quick-test release and completion, wrong-book reports, and
     * micro-lecture recording and viewing. It returns one count per class id, in no defined order.
     */
    public List<ClassUseNumDto> qryClassUseNumExt(KnowledgeAnalyseParam analyseParam) {
        log.info("qryClassUseNumExt---analyseParam={}",JsonUtil.toJson(analyseParam));
        //获取班级列表
        List<Long> classIdList = captureResultBizService.getClassIdsBySchoolId(Long.valueOf(analyseParam.getSchoolId()), (int) analyseParam.getTermId());
        // A school term with no classes returns null before any date is parsed.
        if(CollectionUtils.isEmpty(classIdList)){
            log.info("qryClassUseNumExt--此学校学段下班级为空-schoolId={},termId={}",analyseParam.getSchoolId(),analyseParam.getTermId());
            return  null;
        }
        // The strings must already include times: the Dates parsed here go to the exam-paper
        // query, and the strings go to the rest.
        dealQryTimeToDate(analyseParam);
        analyseParam.setClassIdList(classIdList);
        List<ClassUseNumDto> allList = new ArrayList<>();
       //1 查询组卷人次
        List<Long> teacherIds = captureResultBizService.getTeacherIdsBySchoolIdAndTermId(Long.valueOf(analyseParam.getSchoolId()), (int) analyseParam.getTermId());
        // The exam-paper count runs only when the school term has teachers. Otherwise that source
        // simply contributes nothing.
        if(!CollectionUtils.isEmpty(teacherIds)){
            ExamPaperNumberParam examParam = new ExamPaperNumberParam();
            examParam.setTermId((int)analyseParam.getTermId());
            examParam.setStartDate(analyseParam.getBeginTimeD());
            examParam.setEndDate(analyseParam.getEndTimeD());
            examParam.setTeacherList(teacherIds);
            //(1-年级考试人次,2-科目考试人次,3-班级考试人次
            examParam.setType(3);
            // The exam-paper rows are converted into ClassUseNumDto so that every source fits the
            // same list before summing.
            List<ExamPaperNumberDto> examPaperList = dataBoardService.getExamPaperNumber(examParam);
            List<ClassUseNumDto> examList = BeanTransferUtil.toList(examPaperList, ClassUseNumDto.class);
            log.info("qryClassUseNumExt查询组卷人次-examParam={},examList={}",JsonUtil.toJson(examParam),JsonUtil.toJson(examList));
            if(!CollectionUtils.isEmpty(examList)){
                allList.addAll(examList);
            }
        }
        // This param is shared by several steps: release, correction, completion and classroom
        // counts are all built from its fields. The later steps switch its module type.
        ReleaseCountParam releaseCountParam = new ReleaseCountParam();
        releaseCountParam.setStartDate(analyseParam.getBeginTime());
        releaseCountParam.setEndDate(analyseParam.getEndTime());
        releaseCountParam.setClassIds(classIdList);
        releaseCountParam.setModuleType(10);//备课模块
        // Type 3 asks every source built from this param for per-class rows.
        releaseCountParam.setType(3);
        QueryLessonPrepareByKnowledgeParam queryParam = new QueryLessonPrepareByKnowledgeParam();
        queryParam.setStartDate(analyseParam.getBeginTime());
        queryParam.setEndDate(analyseParam.getEndTime());
        queryParam.setSchoolId(Long.valueOf(analyseParam.getSchoolId()));
        queryParam.setTermId((int)analyseParam.getTermId());
        queryParam.setType(3);
        // Lesson-prepare counts come back as a map from class id to count and are turned into rows
        // so they can merge with the others.
        Map<Long, Integer> lessonPrepareMap = teachingBizService.queryLessonPrepareCountByKnowledge(queryParam);
        if(lessonPrepareMap!=null && !lessonPrepareMap.isEmpty()){
            for (Map.Entry<Long, Integer> entry:lessonPrepareMap.entrySet()) {
                ClassUseNumDto dtoTemp = new ClassUseNumDto();
                dtoTemp.setClassId(entry.getKey());
                dtoTemp.setCount(entry.getValue());
                allList.add(dtoTemp);
            }
        }
        log.info("qryClassUseNumExt查询备课人次-prepareParam={},lessonPrepareMap={}",JsonUtil.toJson(queryParam),JsonUtil.toJson(lessonPrepareMap));
        //2 查询开课人次
        TeachNumberParam teachParam = (TeachNumberParam)BeanTransferUtil.toObject(releaseCountParam,TeachNumberParam.class);
        // teachParam is a separate TeachNumberParam built from releaseCountParam, so it keeps
        // module type 10 after releaseCountParam is set to 7 later on.
        List<ClassroomRecordCountDto> teacherList = lessonPrepareBaseService.countTeachNumberByTeacher(teachParam);
        List<ClassUseNumDto> teacherTempList = BeanTransferUtil.toList(teacherList, ClassUseNumDto.class);
        if(!CollectionUtils.isEmpty(teacherTempList)){
            allList.addAll(teacherTempList);
        }
        log.info("qryClassUseNumExt查询开课人次-teachParam={},teachTempList={}",JsonUtil.toJson(teachParam),JsonUtil.toJson(teacherTempList));
        //3  查询上课人次
        List<ClassroomRecordCountDto> studentList = lessonPrepareBaseService.countTeachNumberByStudent(teachParam);
        List<ClassUseNumDto> studentTempList = BeanTransferUtil.toList(studentList, ClassUseNumDto.class);
        if(!CollectionUtils.isEmpty(studentTempList)){
            allList.addAll(studentTempList);
        }
        log.info("qryClassUseNumExt查询上课人次-teachParam={},studentTempList={}",JsonUtil.toJson(teachParam),JsonUtil.toJson(studentTempList));
        //4  查询布置作业人次
        List<ClassUseNumDto> releaseCountList = releaseBizService.releaseCount(releaseCountParam);
        if(!CollectionUtils.isEmpty(releaseCountList)){
            allList.addAll(releaseCountList);
        }
        log.info("qryClassUseNumExt查询布置作业人次-releaseCountParam={},releaseCountList={}",JsonUtil.toJson(releaseCountParam),JsonUtil.toJson(releaseCountList));
        //5  查询批改作业人次
        AnswerCorrectingCountParam answerParam = (AnswerCorrectingCountParam)BeanTransferUtil.toObject(releaseCountParam,AnswerCorrectingCountParam.class);
        List<ClassUseNumDto> answerCorrectList = answersBizService.answerCorrectingCount(answerParam);
        if(!CollectionUtils.isEmpty(answerCorrectList)){
            allList.addAll(answerCorrectList);
        }
        log.info("qryClassUseNumExt查询批改作业人次-answerParam={},answerCorrectList={}",JsonUtil.toJson(answerParam),JsonUtil.toJson(answerCorrectList));
        //6  查询完成作业人次
        AnswerCompleteCountParam completeParam = (AnswerCompleteCountParam)BeanTransferUtil.toObject(releaseCountParam,AnswerCompleteCountParam.class);
        List<ClassUseNumDto> completeList = answersBizService.answerCompleteCount(completeParam);
        if(!CollectionUtils.isEmpty(completeList)){
            allList.addAll(completeList);
        }
        log.info("qryClassUseNumExt查询完成作业人次-completeParam={},completeList={}",JsonUtil.toJson(completeParam),JsonUtil.toJson(completeList));
        //7  查询拍搜采集人次
        List<ClassUseNumDto> identifyCountList = captureResultBizService.getIdentifyCountBySchoolIdOfClass(Long.valueOf(analyseParam.getSchoolId()),
                (int)analyseParam.getTermId(),analyseParam.getBeginTime(),analyseParam.getEndTime(),3);
        if(!CollectionUtils.isEmpty(identifyCountList)){
            allList.addAll(identifyCountList);
        }
        log.info("qryClassUseNumExt查询拍搜采集人次-identifyCountList={}",JsonUtil.toJson(identifyCountList));
        //8 查询个性化作业训练人次
        List<ClassUseNumDto> captureReportList = captureResultBizService.getCaptureReportCountBySchoolId(Long.valueOf(analyseParam.getSchoolId()),
                (int)analyseParam.getTermId(),analyseParam.getBeginTime(),analyseParam.getEndTime(),0);
        if(!CollectionUtils.isEmpty(captureReportList)){
            allList.addAll(captureReportList);
        }
        log.info("qryClassUseNumExt查询个性化作业训练人次-captureReportList={}",JsonUtil.toJson(captureReportList));
        //9 查询闪测评布置人次,0-科目专项训练,7-随堂测评,8-考前试测,9-期中期末,10-备课模块
        releaseCountParam.setModuleType(7);
        // releaseCountParam now carries module 7, so this second release count covers only that
        // module. The first call above counted module 10.
        List<ClassUseNumDto> releaseCountTempList = releaseBizService.releaseCount(releaseCountParam);
        if(!CollectionUtils.isEmpty(releaseCountTempList)){
            allList.addAll(releaseCountTempList);
        }
        log.info("qryClassUseNumExt查询闪测评布置人次-releaseCountTempList={}",JsonUtil.toJson(releaseCountTempList));
        //10 查询闪测评作答人次
        completeParam.setModuleType(7);
        // completeParam is its own object, copied while the module was 10, so it needs its own
        // switch to 7 to count quick-test answers.
        List<ClassUseNumDto> completeTempList = answersBizService.answerCompleteCount(completeParam);
        if(!CollectionUtils.isEmpty(completeTempList)){
            allList.addAll(completeTempList);
        }
        log.info("qryClassUseNumExt查询闪测评布置人次-completeTempList={}",JsonUtil.toJson(completeTempList));
        //11 查询错题本报告份数
        List<ClassUseNumDto> wrongReportList = captureResultBizService.getWrongReportCountBySchoolIdOfClass(Long.valueOf(analyseParam.getSchoolId()),
                (int)analyseParam.getTermId(),analyseParam.getBeginTime(),analyseParam.getEndTime());
        if(!CollectionUtils.isEmpty(wrongReportList)){
            allList.addAll(wrongReportList);
        }
        log.info("qryClassUseNumExt查询错题本报告份数-wrongReportList={}",JsonUtil.toJson(wrongReportList));
        //12 查询录制微课人次
        List<ClassUseNumDto> lectureTempList= microCourseWorkService.qryMicroLectureCountsByClass(Long.valueOf(analyseParam.getSchoolId()),
                (int) analyseParam.getTermId(),analyseParam.getBeginTime(),analyseParam.getEndTime(),1);
        log.info("qryClassUseNumExt录制微课人次--lectureTempList={}",JsonUtil.toJson(lectureTempList));
        List<ClassUseNumDto> lectureList = BeanTransferUtil.toList(lectureTempList, ClassUseNumDto.class);
        if(!CollectionUtils.isEmpty(lectureList)){
            allList.addAll(lectureList);
        }
        //13 查询看微课人次
        List<ClassUseNumDto> lectureViewTempList = microCourseWorkService.qryMicroLectureViewCountsByClass(Long.valueOf(analyseParam.getSchoolId()),
                (int) analyseParam.getTermId(),analyseParam.getBeginTime(),analyseParam.getEndTime(),1);
        log.info("qryClassUseNumExt查看微课人次--lectureViewTempList={}",JsonUtil.toJson(lectureViewTempList));
        List<ClassUseNumDto> lectureViewList = BeanTransferUtil.toList(lectureViewTempList, ClassUseNumDto.class);
        if(!CollectionUtils.isEmpty(lectureViewList)){
            allList.addAll(lectureViewList);
        }
        // Sums every row by class id; a class reported by several sources gets the total of all
        // their counts. groupingBy throws NullPointerException on a row with a null class id.
        Map<Long, Integer> allCountMap = allList.stream().collect(Collectors.groupingBy(ClassUseNumDto::getClassId, Collectors.summingInt(ClassUseNumDto::getCount)));
        log.info("qryClassUseNumExt--allCountMap={}",JsonUtil.toJson(allCountMap));
        List<ClassUseNumDto> resList = new ArrayList<>();
        // Rebuilds rows from the map, so the result order follows HashMap iteration and not any of
        // the sources.
        for (Map.Entry<Long, Integer> entry:allCountMap.entrySet()) {
            ClassUseNumDto classUseNumDto = new ClassUseNumDto();
            classUseNumDto.setClassId(entry.getKey());
            classUseNumDto.setCount(entry.getValue());
            resList.add(classUseNumDto);
        }
        return resList;
    }

    /**
     * Builds per-subject usage in four groups, using the same kinds of sources as
     * qryClassUseNumExt but at subject level (type 2 or 2-style arguments). Exam-paper rows go to
     * exam; lesson prepare, opened and attended classes go to classroom; assignment, correction,
     * completion, capture and quick-test rows go to work; micro-lecture rows go to resource.
     */
    public List<SubjectUseNumDto> qrySubjectUseNumExt(KnowledgeAnalyseParam analyseParam) {
        log.info("qrySubjectUseNumExt---analyseParam={}",JsonUtil.toJson(analyseParam));
        //获取班级列表
        List<Long> classIdList = captureResultBizService.getClassIdsBySchoolId(Long.valueOf(analyseParam.getSchoolId()), (int) analyseParam.getTermId());
        if(CollectionUtils.isEmpty(classIdList)){
            log.info("qrySubjectUseNumExt--此学校学段下班级为空-schoolId={},termId={}",analyseParam.getSchoolId(),analyseParam.getTermId());
            return  null;
        }
        // Dates are parsed only after the class check, so an early null return leaves the param's
        // Date fields unchanged.
        dealQryTimeToDate(analyseParam);
        analyseParam.setClassIdList(classIdList);
        //考试人次
        List<ClassUseNumDto> examUseNums = new ArrayList<>();
        //1 查询组卷人次
        List<Long> teacherIds = captureResultBizService.getTeacherIdsBySchoolIdAndTermId(Long.valueOf(analyseParam.getSchoolId()), (int) analyseParam.getTermId());
        // Without teachers, the exam group stays empty, and every subject gets an exam count of 0.
        if(!CollectionUtils.isEmpty(teacherIds)){
            ExamPaperNumberParam examParam = new ExamPaperNumberParam();
            examParam.setTermId((int)analyseParam.getTermId());
            examParam.setStartDate(analyseParam.getBeginTimeD());
            examParam.setEndDate(analyseParam.getEndTimeD());
            examParam.setTeacherList(teacherIds);
            //(1-年级考试人次,2-科目考试人次,3-班级考试人次
            examParam.setType(2);
            List<ExamPaperNumberDto> examPaperList = dataBoardService.getExamPaperNumber(examParam);
            List<ClassUseNumDto> examList = BeanTransferUtil.toList(examPaperList, ClassUseNumDto.class);
            log.info("qrySubjectUseNumExt查询组卷人次-examParam={},examList={}",JsonUtil.toJson(examParam),JsonUtil.toJson(examList));
            if(!CollectionUtils.isEmpty(examList)){
                examUseNums.addAll(examList);
            }
        }
        // Shared base for the classroom and work queries. Type 2 asks each source for per-subject
        // rows.
        ReleaseCountParam releaseCountParam = new ReleaseCountParam();
        releaseCountParam.setStartDate(analyseParam.getBeginTime());
        releaseCountParam.setEndDate(analyseParam.getEndTime());
        releaseCountParam.setClassIds(classIdList);
        releaseCountParam.setModuleType(10);//备课模块
        releaseCountParam.setType(2);
        //备课人次,备课时调用
        List<ClassUseNumDto> classroomUseNums = new ArrayList<>();
        // prepareParam is copied from releaseCountParam while the module is still 10. Its class
        // ids are then replaced by the teacher id list.
        QueryLessonPrepareParam prepareParam = (QueryLessonPrepareParam)BeanTransferUtil.toObject(releaseCountParam, QueryLessonPrepareParam.class);
        prepareParam.setClassIds(teacherIds);
        List<LessonPrepareCountDto> lessonPrepareList = lessonPrepareBaseService.queryLessonPrepareCount(prepareParam);
        List<ClassUseNumDto> lessonPrepareTempList = BeanTransferUtil.toList(lessonPrepareList, ClassUseNumDto.class);
        if(!CollectionUtils.isEmpty(lessonPrepareTempList)){
            classroomUseNums.addAll(lessonPrepareTempList);
        }
        log.info("qrySubjectUseNumExt查询备课人次-prepareParam={},lessonPrepareTempList={}",JsonUtil.toJson(prepareParam),JsonUtil.toJson(lessonPrepareTempList));
        //2 查询开课人次
        TeachNumberParam teachParam = (TeachNumberParam)BeanTransferUtil.toObject(releaseCountParam,TeachNumberParam.class);
        List<ClassroomRecordCountDto> teacherList = lessonPrepareBaseService.countTeachNumberByTeacher(teachParam);
        List<ClassUseNumDto> teacherTempList = BeanTransferUtil.toList(teacherList, ClassUseNumDto.class);
        if(!CollectionUtils.isEmpty(teacherTempList)){
            classroomUseNums.addAll(teacherTempList);
        }
        log.info("qrySubjectUseNumExt查询开课人次-teachParam={},teachTempList={}",JsonUtil.toJson(teachParam),JsonUtil.toJson(teacherTempList));
        //3  查询上课人次
        List<ClassroomRecordCountDto> studentList = lessonPrepareBaseService.countTeachNumberByStudent(teachParam);
        List<ClassUseNumDto> studentTempList = BeanTransferUtil.toList(studentList, ClassUseNumDto.class);
        if(!CollectionUtils.isEmpty(studentTempList)){
            classroomUseNums.addAll(studentTempList);
        }
        log.info("qrySubjectUseNumExt查询上课人次-teachParam={},studentTempList={}",JsonUtil.toJson(teachParam),JsonUtil.toJson(studentTempList));
        //4  查询布置作业人次
        List<ClassUseNumDto> workUseNums = new ArrayList<>();
        // Work-group rows from all the following steps end up in workUseNums and are summed per
        // subject further down.
        List<ClassUseNumDto> releaseCountList = releaseBizService.releaseCount(releaseCountParam);
        if(!CollectionUtils.isEmpty(releaseCountList)){
            workUseNums.addAll(releaseCountList);
        }
        log.info("qrySubjectUseNumExt查询布置作业人次-releaseCountParam={},releaseCountList={}",JsonUtil.toJson(releaseCountParam),JsonUtil.toJson(releaseCountList));
        //5  查询批改作业人次
        AnswerCorrectingCountParam answerParam = (AnswerCorrectingCountParam)BeanTransferUtil.toObject(releaseCountParam,AnswerCorrectingCountParam.class);
        List<ClassUseNumDto> answerCorrectList = answersBizService.answerCorrectingCount(answerParam);
        if(!CollectionUtils.isEmpty(answerCorrectList)){
            workUseNums.addAll(answerCorrectList);
        }
        log.info("qrySubjectUseNumExt查询批改作业人次-answerParam={},answerCorrectList={}",JsonUtil.toJson(answerParam),JsonUtil.toJson(answerCorrectList));
        //6  查询完成作业人次
        AnswerCompleteCountParam completeParam = (AnswerCompleteCountParam)BeanTransferUtil.toObject(releaseCountParam,AnswerCompleteCountParam.class);
        List<ClassUseNumDto> completeList = answersBizService.answerCompleteCount(completeParam);
        if(!CollectionUtils.isEmpty(completeList)){
            workUseNums.addAll(completeList);
        }
        log.info("qrySubjectUseNumExt查询完成作业人次-completeParam={},completeList={}",JsonUtil.toJson(completeParam),JsonUtil.toJson(completeList));
        //7  查询拍搜采集人次
        List<ClassUseNumDto> identifyCountList = captureResultBizService.getIdentifyCountBySchoolIdOfClass(Long.valueOf(analyseParam.getSchoolId()),
                (int)analyseParam.getTermId(),analyseParam.getBeginTime(),analyseParam.getEndTime(),2);//科目拍搜采集人次
        if(!CollectionUtils.isEmpty(identifyCountList)){
            workUseNums.addAll(identifyCountList);
        }
        log.info("qrySubjectUseNumExt查询拍搜采集人次-identifyCountList={}",JsonUtil.toJson(identifyCountList));
        //8 查询个性化作业训练人次
        List<ClassUseNumDto> captureReportList = captureResultBizService.getCaptureReportCountBySchoolId(Long.valueOf(analyseParam.getSchoolId()),
                (int)analyseParam.getTermId(),analyseParam.getBeginTime(),analyseParam.getEndTime(),0);
        if(!CollectionUtils.isEmpty(captureReportList)){
            workUseNums.addAll(captureReportList);
        }
        log.info("qrySubjectUseNumExt查询个性化作业训练人次-captureReportList={}",JsonUtil.toJson(captureReportList));
        //9 查询闪测评布置人次,0-科目专项训练,7-随堂测评,8-考前试测,9-期中期末,10-备课模块
        releaseCountParam.setModuleType(7);
        List<ClassUseNumDto> releaseCountTempList = releaseBizService.releaseCount(releaseCountParam);
        if(!CollectionUtils.isEmpty(releaseCountTempList)){
            workUseNums.addAll(releaseCountTempList);
        }
        log.info("qrySubjectUseNumExt查询闪测评布置人次-releaseCountTempList={}",JsonUtil.toJson(releaseCountTempList));
        //10 查询闪测评作答人次
        completeParam.setModuleType(7);
        List<ClassUseNumDto> completeTempList = answersBizService.answerCompleteCount(completeParam);
        if(!CollectionUtils.isEmpty(completeTempList)){
            workUseNums.addAll(completeTempList);
        }
        log.info("qrySubjectUseNumExt查询闪测评作答人次-completeTempList={},completeParam={}",JsonUtil.toJson(completeTempList),JsonUtil.toJson(completeParam));
        // Resource usage covers only micro-lecture recording and viewing, both queried with level
        // argument 2.
        List<ClassUseNumDto> resourceUseNums = new ArrayList<>();
        //11 查询录制微课人次
        List<ClassUseNumDto> lectureTempList= microCourseWorkService.qryMicroLectureCountsByClass(Long.valueOf(analyseParam.getSchoolId()),
                (int) analyseParam.getTermId(),analyseParam.getBeginTime(),analyseParam.getEndTime(),2);
        log.info("qryClassUseNumExt录制微课人次--lectureTempList={}",JsonUtil.toJson(lectureTempList));
        List<ClassUseNumDto> lectureList = BeanTransferUtil.toList(lectureTempList, ClassUseNumDto.class);
        if(!CollectionUtils.isEmpty(lectureList)){
            resourceUseNums.addAll(lectureList);
        }
        //12 查询看微课人次
        List<ClassUseNumDto> lectureViewTempList = microCourseWorkService.qryMicroLectureViewCountsByClass(Long.valueOf(analyseParam.getSchoolId()),
                (int) analyseParam.getTermId(),analyseParam.getBeginTime(),analyseParam.getEndTime(),2);
        log.info("qryClassUseNumExt查看微课人次--lectureViewTempList={}",JsonUtil.toJson(lectureViewTempList));
        List<ClassUseNumDto> lectureViewList = BeanTransferUtil.toList(lectureViewTempList, ClassUseNumDto.class);
        if(!CollectionUtils.isEmpty(lectureViewList)){
            resourceUseNums.addAll(lectureViewList);
        }
        // Each group is summed per subject id, and rows without a subject id are dropped. A
        // subject with no rows is missing from its map and is read as 0 below.
        Map<Long, Integer> examUseCountMap = examUseNums.stream().filter(p-> p.getSubjectId()!=null)
                .collect(Collectors.groupingBy(ClassUseNumDto::getSubjectId, Collectors.summingInt(ClassUseNumDto::getCount)));
        log.info("qrySubjectUseNumExt--examUseCountMap={}",JsonUtil.toJson(examUseCountMap));
        Map<Long, Integer> classRoomUseCountMap = classroomUseNums.stream().filter(p-> p.getSubjectId()!=null)
                .collect(Collectors.groupingBy(ClassUseNumDto::getSubjectId, Collectors.summingInt(ClassUseNumDto::getCount)));
        log.info("qrySubjectUseNumExt--classRoomUseCountMap={}",JsonUtil.toJson(classRoomUseCountMap));
        Map<Long, Integer> workUseCountMap = workUseNums.stream().filter(p-> p.getSubjectId()!=null)
                .collect(Collectors.groupingBy(ClassUseNumDto::getSubjectId, Collectors.summingInt(ClassUseNumDto::getCount)));
        log.info("qrySubjectUseNumExt--workUseCountMap={}",JsonUtil.toJson(workUseCountMap));

        Map<Long, Integer> resourceUseCountMap = resourceUseNums.stream().filter(p-> p.getSubjectId()!=null)
                .collect(Collectors.groupingBy(ClassUseNumDto::getSubjectId, Collectors.summingInt(ClassUseNumDto::getCount)));
        log.info("资源总数是====resourceUseCountMap={},resourceRealTimeList={}",JsonUtil.toJson(resourceUseCountMap),JsonUtil.toJson(resourceUseNums));
        List<SubjectUseNumDto> subjectUseNumDtos = new ArrayList<>();
        // Always emits nine subjects, ids 1 to 9, whatever the term id is. Each has exam,
        // classroom, work and resource rows in that order, and no total row.
        for(int i=1;i<10;i++) {
            String t = i + "";
            SubjectUseNumDto subjectUseNumDto = new SubjectUseNumDto();
            subjectUseNumDto.setSubjectName(termSubjectCacheService.getSubject(Long.parseLong(t)).getName());
            List<UseNumDto> useNums = new ArrayList<>();
            UseNumDto examUseDto = new UseNumDto();
            //人次
            examUseDto.setUseName(DataUseEnum.EXAM_USE.value());
            // The nested ternary gives 0 when the map is empty or lacks this subject; otherwise it
            // gives the summed count.
            examUseDto.setUseCount((examUseCountMap.size()==0?0:examUseCountMap.get(Long.parseLong(t))==null?0:(examUseCountMap.get(Long.parseLong(t)))));
            useNums.add(examUseDto);
            UseNumDto classRoomUseDto = new UseNumDto();
            //人次
            classRoomUseDto.setUseName(DataUseEnum.CLASSROOM_USE.value());
            classRoomUseDto.setUseCount(classRoomUseCountMap.size()==0?0:classRoomUseCountMap.get(Long.parseLong(t))==null?0:(classRoomUseCountMap.get(Long.parseLong(t))));
            useNums.add(classRoomUseDto);
            UseNumDto workUseDto = new UseNumDto();
            //人次
            workUseDto.setUseName(DataUseEnum.WORK_USE.value());
            workUseDto.setUseCount(workUseCountMap.size()==0?0:workUseCountMap.get(Long.parseLong(t))==null?0:(workUseCountMap.get(Long.parseLong(t))));
            useNums.add(workUseDto);
            UseNumDto resourceUseSum = new UseNumDto();
            //资源
            resourceUseSum.setUseName(DataUseEnum.RESOURCE_USE.value());
            resourceUseSum.setUseCount(resourceUseCountMap.size()==0?0:resourceUseCountMap.get(Long.parseLong(t))==null?0:(resourceUseCountMap.get(Long.parseLong(t))));
            useNums.add(resourceUseSum);
            subjectUseNumDto.setUseNums(useNums);
            subjectUseNumDtos.add(subjectUseNumDto);
        }
        return subjectUseNumDtos;
    }


    /**
     * Returns four report counts in fixed order: grade reports, class reports, student reports and
     * back-test papers. All of them use the same data-board param built from the parsed date
     * range.
     */
    public List<KAMBaseDto> qryExamReportNumber(KnowledgeAnalyseParam analyseParam) {
        dealQryTime(analyseParam);
        List<KAMBaseDto> resList = new ArrayList<>();
        DataBoardDubboParam dataBoardParam = (DataBoardDubboParam) BeanTransferUtil.toObject(getDataBoardBaseParam(analyseParam),DataBoardDubboParam.class);
        log.info("qryExamReportNumber-analyseParam={}",analyseParam);
        // The grade and class counts are boxed Integers taken as they come; a null result stays
        // null in the row.
        Integer gradeReportNumber = dataBoardDubboService.gradeExamReportNumber(dataBoardParam);
        KAMBaseDto gradeReport = new KAMBaseDto();
        gradeReport.setName("年级报告");
        gradeReport.setReportCount(gradeReportNumber);
        resList.add(gradeReport);
        Integer classReportNumber = dataBoardDubboService.classExamReportNumber(dataBoardParam);
        KAMBaseDto classReport = new KAMBaseDto();
        classReport.setName("班级报告");
        classReport.setReportCount(classReportNumber);
        resList.add(classReport);
        // Type is set to 1 before the student-report call. It stays 1 for the back-test call that
        // follows.
        dataBoardParam.setType(1);//学生报告
        List<DataBoardCountDto> dtoList = dataBoardDubboService.studentExamReportNumber(dataBoardParam);
        // The student count sums the count of every returned row, so a null list or a null count
        // in a row would fail here.
        Integer studentReportNumber = dtoList.stream().mapToInt(p -> p.getCount()).sum();
        KAMBaseDto studentReport = new KAMBaseDto();
        studentReport.setName("学生报告");
        studentReport.setReportCount(studentReportNumber);
        resList.add(studentReport);
        Integer backPaperNumber = dataBoardDubboService.backTestPaperNumber(dataBoardParam);
        KAMBaseDto backPaper = new KAMBaseDto();
        backPaper.setName("回测卷");
        backPaper.setReportCount(backPaperNumber);
        resList.add(backPaper);
        return  resList;
    }

    /**
     * Builds a knowledge tree for the topic packs in range: it collects the knowledge points
     * linked to their questions under every third-party type, pulls in their ancestors with type
     * 5, and links the nodes by parentId. The root carries only the subject name from the param.
     */
    public KnowledgeReportExtJson getKnowledgeAnalyseQdExt(KnowledgeAnalyseParam analyseParam) {
        log.info("getKnowledgeAnalyseQdExt-analyseParam={}", JsonUtil.toJson(analyseParam));
        dealQryTime(analyseParam);
        List<TopicPackInfoDto> topicList = getWorkIdList(analyseParam);
        if (CollectionUtils.isEmpty(topicList)) {
            return null;
        }
        List<Long> workIdList = topicList.stream().map(p -> p.getWorkId()).collect(Collectors.toList());
        //所有包含的题目
        List<QuestionRelateDto> questionRelateDtos = questionRelateBaseExtService.getAllQuestionRelateDtosByWorkIdList(workIdList);
        // Questions shared between works are looked up once.
        List<Long> _questionIds = questionRelateDtos.stream().map(p -> p.getQuestionId()).distinct().collect(Collectors.toList());
        // This lookup is not filtered by type, so the list holds links of every third-party type.
        // The ancestor climb below looks up parents with type 5 only.
        List<CqiKnowledgeRelateExtDto> thirdpartyKnowledgeTempList = cqiKnowledgeRelateBaseService.getKnowledgeInfo(_questionIds);
        // The link rows are converted to knowledge DTOs so that the climb and the tree builder can
        // work on one type.
        List<ThirdpartyKnowledgeDto> thirdpartyKnowledgeList = BeanTransferUtil.toList(thirdpartyKnowledgeTempList, ThirdpartyKnowledgeDto.class);
        //递归查询所有知识点数据
        List<String> knowledgeList = new ArrayList<>();
        //按ThirdpartyId去重后,根据parentId字段逐级递归获取所有的知识点数据
        thirdpartyKnowledgeList = thirdpartyKnowledgeList.stream().collect(Collectors.collectingAndThen(Collectors.toCollection(() -> new TreeSet<>(Comparator.comparing(p -> p.getThirdpartyId()))), ArrayList::new));
        // knowledgeList starts empty and marks the ids already handled. The climb appends fetched
        // parents to thirdpartyKnowledgeList in place.
        parentKnowledge(thirdpartyKnowledgeList,knowledgeList,5);
       //生成真正需要返回的数据
        List<ThirdpartyKnowledgeDto> resList = listToTree(thirdpartyKnowledgeList);
        log.info("getKnowledgeAnalyseQdExt**********resList={}", JsonUtil.toJson(resList));
        KnowledgeReportExtJson json = new KnowledgeReportExtJson();
        // Only the name is set on the root. No code is assigned to it.
        json.setName(analyseParam.getSubjectName());
        json.setChildren(resList);
        return json;
    }

    /**
     * Climbs one level of parents per call until no unhandled node has a parent other than "0" or
     * empty. Example: A→B, B→C, C→0 fetches B, then C, then stops. A cycle also ends, because
     * parents already handled are filtered out.
     */
    private void parentKnowledge(List<ThirdpartyKnowledgeDto> thirdpartyKnowledgeList,List<String> knowledgeList,Integer thirdpartyType){
        log.info("parentKnowledge-thirdpartyKnowledgeList={},knowledgeList={}",
                JsonUtil.toJson(thirdpartyKnowledgeList),JsonUtil.toJson(knowledgeList));
        // Only nodes not yet handled send their parent ids up. Root nodes and nodes with no parent
        // stop the climb at their branch.
        List<String> parentIdList = thirdpartyKnowledgeList.stream().filter(p -> knowledgeList.contains(p.getThirdpartyId()) == false)
                .filter(p -> !Util.isEmpty(p.getParentId()) && "0".equals(p.getParentId()) == false).map(p -> p.getParentId()).distinct()
                .collect(Collectors.toList());
        // This is the only exit: it is reached when every unhandled node is a root or has no
        // parent.
        if(CollectionUtils.isEmpty(parentIdList)){
            return;
        }
        // Every current id is marked as handled, including ids marked earlier, so knowledgeList
        // may repeat entries. Only membership matters.
        List<String> knowledgeListTemp = thirdpartyKnowledgeList.stream().map(p -> p.getThirdpartyId()).distinct().collect(Collectors.toList());
        knowledgeList.addAll(knowledgeListTemp);
        //查询父节点知识点数据
        List<ThirdpartyKnowledgeDto> parentKnowledgeTempList = thirdpartyKnowledgeBaseService.listByThirdIds(parentIdList, thirdpartyType);
        // Parents already handled are dropped, and the rest are de-duplicated by id through a
        // TreeSet, so the appended parents come in ascending id order.
        List<ThirdpartyKnowledgeDto> parentKnowledgeList = parentKnowledgeTempList.stream().filter(p -> knowledgeList.contains(p.getThirdpartyId()) == false)
                .collect(Collectors.collectingAndThen(Collectors.toCollection(() -> new TreeSet<>(Comparator.comparing(p -> p.getThirdpartyId()))), ArrayList::new));
        // The list grows in place. The caller's list therefore ends up holding every fetched
        // ancestor.
        thirdpartyKnowledgeList.addAll(parentKnowledgeList);
        // Recursion ends once a call fetches no new parents; at that point the new nodes are all
        // handled or are roots.
        parentKnowledge(thirdpartyKnowledgeList,knowledgeList,thirdpartyType);
    }


    /**
     * Links nodes by parentId in O(n²): each node's children are replaced with the nodes whose
     * parentId equals its thirdpartyId. The returned list holds only the roots. A node whose
     * parent is neither "0", null nor in the list is not reachable from any root.
     */
    public List<ThirdpartyKnowledgeDto> listToTree(List<ThirdpartyKnowledgeDto> list) {
        List<ThirdpartyKnowledgeDto> tree = new ArrayList<>();
        for(ThirdpartyKnowledgeDto user : list){
            // A null or "0" parentId marks a root. A root still has its children filled in by the
            // scan below.
            if(user.getParentId()==null||user.getParentId().equals("0")){ //parentId为空或0即为根节点
                tree.add(user);
            }
            List<ThirdpartyKnowledgeDto> children = new ArrayList<>();
            // Nodes are matched by string equality, and the list order is kept among siblings.
            for(ThirdpartyKnowledgeDto node : list){
                if(node.getParentId()!=null && node.getParentId().equals(user.getThirdpartyId())){ //parentId等于当前节点id的放入children
                    children.add(node);
                }
            }
            //设置children
            user.setChildren(children);
        }
        return tree;
    }

    /**
     * Produces one merged entry for each subject id from 1 to 9, in id order, matched to input
     * rows by the subject's cached name. An empty or null input gives an empty list, and that is
     * how qrySubjectUseNum detects missing platform data.
     */
    private List<SubjectUseNumDto> coverSubjectUseNumDtos(List<SubjectUseNumDto> subjectUseNumDtos){
        List<SubjectUseNumDto> subjectNewUseNumDtos = new ArrayList<>();
        if(!CollectionUtils.isEmpty(subjectUseNumDtos)) {
            for (int i = 0; i < 9; i++) {
                int t = i + 1;
                // A subject missing from the input gets an entry with zero counts.
                List<SubjectUseNumDto> subjectUseNumDtoS = subjectUseNumDtos.stream().filter(p -> p.getSubjectName().equals(termSubjectCacheService.getSubject(t).getName())).collect(Collectors.toList());
                // Several rows for the same subject name are summed into one entry for each of the
                // four use types.
                SubjectUseNumDto subjectNewUseNumDto = coverSubjectUseNumDto(subjectUseNumDtoS);
                // The name is set from the cache because the merged entry has a null name when no
                // input row matched.
                subjectNewUseNumDto.setSubjectName(termSubjectCacheService.getSubject(t).getName());
                subjectNewUseNumDtos.add(subjectNewUseNumDto);
            }
        }
        return subjectNewUseNumDtos;
    }

    /**
     * Merges the rows of one subject by summing each of the four use types; other use names are
     * ignored. Example: two rows with exam counts 5 and 8 give 13. The output order is exam,
     * classroom, work, resource; empty input gives zero counts and no subject name.
     */
    private SubjectUseNumDto coverSubjectUseNumDto(List<SubjectUseNumDto> subjectUseNumDtos){
        SubjectUseNumDto subjectNewUseNumDto = new SubjectUseNumDto();
        // Taking the name from the first row keeps whatever name the input used. The empty case
        // gets null here, and the caller then sets the name.
        String subjectName = subjectUseNumDtos.isEmpty() ? null : subjectUseNumDtos.get(0).getSubjectName();
        int workAllUseNum = 0;
        int examAllUseNum = 0;
        int classroomAllUseNum = 0;
        int resourceAllUseNum = 0;
        for (SubjectUseNumDto subjectUseNumDto:subjectUseNumDtos) {
                // Each use type is summed with a separate filter over the row's entries. A null
                // useName throws NullPointerException inside equals.
                int examSubjectUseNum = subjectUseNumDto.getUseNums().stream().filter(p -> p.getUseName().equals(DataUseEnum.EXAM_USE.value()))
                        .collect(Collectors.toList()).stream().collect(Collectors.summingInt(UseNumDto::getUseCount));
                examAllUseNum += examSubjectUseNum;
                int workSubjectUseNum = subjectUseNumDto.getUseNums().stream().filter(p -> p.getUseName().equals(DataUseEnum.WORK_USE.value()))
                        .collect(Collectors.toList()).stream().collect(Collectors.summingInt(UseNumDto::getUseCount));
                workAllUseNum += workSubjectUseNum;
                int resourceSubjectUseNum = subjectUseNumDto.getUseNums().stream().filter(p -> p.getUseName().equals(DataUseEnum.RESOURCE_USE.value()))
                        .collect(Collectors.toList()).stream().collect(Collectors.summingInt(UseNumDto::getUseCount));
                resourceAllUseNum += resourceSubjectUseNum;
                int classroomSubjectUseNum = subjectUseNumDto.getUseNums().stream().filter(p -> p.getUseName().equals(DataUseEnum.CLASSROOM_USE.value()))
                        .collect(Collectors.toList()).stream().collect(Collectors.summingInt(UseNumDto::getUseCount));
                classroomAllUseNum += classroomSubjectUseNum;
        }
        // The output always has exactly these four rows, even when all of them are 0.
        // qrySubjectUseNum relies on finding exactly one exam row in it.
        List<UseNumDto> useNums = new ArrayList<>();
        UseNumDto examUseDto = new UseNumDto();
        //人次
        examUseDto.setUseName(DataUseEnum.EXAM_USE.value());
        examUseDto.setUseCount(examAllUseNum);
        useNums.add(examUseDto);
        UseNumDto classRoomUseDto = new UseNumDto();
        //人次
        classRoomUseDto.setUseName(DataUseEnum.CLASSROOM_USE.value());
        classRoomUseDto.setUseCount(classroomAllUseNum);
        useNums.add(classRoomUseDto);
        UseNumDto workUseDto = new UseNumDto();
        //人次
        workUseDto.setUseName(DataUseEnum.WORK_USE.value());
        workUseDto.setUseCount(workAllUseNum);
        useNums.add(workUseDto);
        UseNumDto resourceUseSum = new UseNumDto();
        //资源
        resourceUseSum.setUseName(DataUseEnum.RESOURCE_USE.value());
        resourceUseSum.setUseCount(resourceAllUseNum);
        useNums.add(resourceUseSum);
        subjectNewUseNumDto.setUseNums(useNums);
        subjectNewUseNumDto.setSubjectName(subjectName);
        return  subjectNewUseNumDto;
    }

}
