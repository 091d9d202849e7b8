/*
 * Loads, stores and analyses student answers for released work. On the read path, answer rows are
 * copied into detail DTOs and then enriched: each answer gets its attachments with their marking
 * attachments, and objective fill-in answers get their per-blank correctness. addAnswer replaces
 * one user's answers for a release inside a transaction and then records attachments keyed by
 * question id. Answers can be forwarded to a third-party question bank, but only when
 * subToThirdpartyFlag accepts the exercise. The report methods scope every aggregate with
 * getReleaseId and share a grade "basic info" object that is cached in Redis for 300 seconds under
 * a work, school and transcript key; most of them read it back through
 * getBasicAnalysisInfoFromRedis, which rebuilds the object on a miss.
 */
package net.weltato.work.service;

import com.weltato.fileserver.service.FilePathService;
import com.weltato.fileserver.util.OffLineUtil;
import com.we.base.classes.dto.ClassDto;
import com.we.base.common.enums.question.QuestionBaseTypeEnum;
import com.we.base.common.enums.question.QuestionDiffEnum;
import com.we.base.enclosure.dto.EnclosureDto;
import com.we.base.enclosure.dto.EnclosureMarkingDto;
import com.we.base.enclosure.enums.FromTypeEnum;
import com.we.base.enclosure.param.EnclosureAdd;
import com.we.base.enclosure.param.EnclosureParam;
import com.we.base.enclosure.service.IEnclosureBaseService;
import com.we.base.enclosure.service.IEnclosureMarkingBaseService;
import com.we.base.release.dto.ReleaseDto;
import com.we.base.release.dto.ReleaseTaskDto;
import com.we.base.release.dto.StudentScoreInfoDto;
import com.we.base.release.service.IReleaseBaseService;
import com.we.base.user.dto.UserDetailDto;
import com.we.base.utils.hump.HumpUtil;
import com.we.core.common.util.BeanUtil;
import com.we.core.common.util.CollectionUtil;
import com.we.core.common.util.ExceptionUtil;
import com.we.core.common.util.JsonUtil;
import com.we.core.common.util.Util;
import com.we.core.db.util.BeanTransferUtil;
import com.we.core.redis.RedisDao;
import com.we.service.ClassCacheUtilService;
import com.we.service.UserCacheService;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;
import net.weltato.business.exercise.entity.ExerciseContrastEntity;
import net.weltato.business.exercise.service.ExerciseContrastBaseService;
import net.weltato.business.matching.dto.AnswerCorrectMoreJsonDto;
import net.weltato.business.matching.dto.AnswerDto;
import net.weltato.business.matching.dto.ExerciseDto;
import net.weltato.business.matching.dto.QuestionRelateDto;
import net.weltato.business.matching.dto.QuestionScoreInfoDto;
import net.weltato.business.matching.param.AnswerAddForm;
import net.weltato.business.matching.param.AnswerCorrectMoreAddParam;
import net.weltato.business.matching.param.base.AnswerParam;
import net.weltato.business.matching.service.ExerciseBaseService;
import net.weltato.business.matching.service.IAnswerBaseService;
import net.weltato.business.matching.service.IAnswerCorrectMoreBaseService;
import net.weltato.business.matching.service.IQuestionRelateBaseService;
import net.weltato.common.question.QuestionThirdpartyConfig;
import net.weltato.common.question.dto.CqQuestionDto;
import net.weltato.common.question.dto.QuestionAbilityDto;
import net.weltato.common.question.dto.QuestionRelateSimpleDto;
import net.weltato.common.question.param.OriginAnswerSubmit;
import net.weltato.common.question.param.ThirdpartySubmitParam;
import net.weltato.common.question.service.IQuestionAbilityRelateBaseService;
import net.weltato.common.question.service.IQuestionService;
import net.weltato.integration.dto.AccuracySummaryDto;
import net.weltato.integration.dto.ThirdpartyKnowledgeDto;
import net.weltato.integration.enums.ThirdpartTypeEnum;
import net.weltato.integration.service.IAccuracySummaryBaseService;
import net.weltato.integration.util.ThirdpartyConfigUtil;
import net.weltato.work.dto.AddAnswer;
import net.weltato.work.dto.AnswerDetailBizDto;
import net.weltato.work.dto.ClassAvgDto;
import net.weltato.work.dto.ClassScoreAnalysisDto;
import net.weltato.work.dto.ClassScoreDto;
import net.weltato.work.dto.EnclosureMarkingBizDto;
import net.weltato.work.dto.GradeScoreAnalysisDto;
import net.weltato.work.dto.QuestionAnalysisInfoDto;
import net.weltato.work.dto.QuestionScoreRateDto;
import net.weltato.work.dto.QuestionScoringRate;
import net.weltato.work.dto.ScoreAnalysisInfoDto;
import net.weltato.work.dto.ScoreClassDto;
import net.weltato.work.dto.ScoreClassLineDto;
import net.weltato.work.dto.ScoreLineDto;
import net.weltato.work.dto.ScoreScopeDto;
import net.weltato.work.form.ExamAnalyseReportForm;
import net.weltato.work.form.ExamAnalyseReportFormExt;
import net.weltato.work.form.QuestionDetailForm;
import net.weltato.work.form.matching.AnswerEnclosureCommitForm;
import net.weltato.work.form.matching.QuestionBizCommitForm;
import net.weltato.work.service.comparator.AlphanumericComparator;
import net.weltato.work.service.util.WorkCommonUtil;

import org.apache.commons.lang3.StringUtils;
import org.reflections.util.Utils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring singleton whose only state is the injected collaborators, so its methods keep nothing
 * between calls except what they write to Redis or the databases behind the base services.
 */
@Service
@Slf4j
public class AnswerBizService implements IAnswerBizService, IAnswerDoubleService {

    /**
     * Stores answers and supplies every statistical aggregate used by the report methods below
     * (scores, averages, scoring rates, question detail rows).
     */
    @Autowired
    private IAnswerBaseService answerBaseService;

    @Autowired
    private IAnswerCorrectMoreBaseService answerCorrectMoreBaseService ;

    @Autowired
    private IEnclosureBaseService enclosureBaseService ;
    @Autowired
    private IEnclosureBizService enclosureBizService ;

    @Autowired
    private FilePathService filePathService ;

    @Autowired
    private IEnclosureMarkingBaseService enclosureMarkingBaseService ;

    /**
     * Despite its name, this is the question service that both resolves question base types and
     * carries the final submitAnswers call to the third party.
     */
    @Autowired
    private IQuestionService questionBaseService;
    @Autowired
    private QuestionThirdpartyConfig questionThirdpartyConfig;
    @Autowired
    private ExerciseContrastBaseService exerciseContrastBaseService;
    @Autowired
    private ExerciseBaseService exerciseBaseService;
    @Autowired
    private QuestionRelateBizService questionRelateBizService;
    @Autowired
    private IAccuracySummaryBaseService accuracySummaryBaseService;
    @Autowired
    private UserCacheService userCacheService;
    /**
     * Holds the report caches: basic analysis info and per-question detail rows. Each key is set
     * and then given a separate 300-second expiry.
     */
    @Autowired
    private RedisDao redisDao;
    @Autowired
    ClassCacheUtilService classCacheUtilService;
    @Autowired
    private IQuestionRelateBaseService questionRelateBaseService;

    @Autowired
    private IReleaseBaseService releaseBaseService;

    @Autowired
    private IQuestionAbilityRelateBaseService questionAbilityRelateBaseService;

    /**
     * Each incoming key goes through HumpUtil.camelName before BeanUtil.map2Object builds an
     * AnswerParam, and the typed overload then does the query and enrichment. Values are carried
     * over unchanged, and if two keys convert to the same name, the one put last into the HashMap
     * wins.
     */
    @Override
    public List<AnswerDetailBizDto> getAnswerDtos(Map<String, Object> answerMap) {
        Map<String, Object> map = new HashMap<>();
        for (Map.Entry<String, Object> entry : answerMap.entrySet()) {
            String key = entry.getKey();
            map.put(HumpUtil.camelName(key), entry.getValue());
        }
        AnswerParam answerParam = (AnswerParam) BeanUtil.map2Object(map,AnswerParam.class);
        return this.getAnswerDtos(answerParam);
    }

    /**
     * Each converted answer triggers its own attachment and marking queries and, for objective
     * fill-in questions, its own correct-more lookup, so the query count grows with the number of
     * answers returned.
     */
    @Override
    public List<AnswerDetailBizDto> getAnswerDtos(AnswerParam answerParam) {
        List<AnswerDto> list = answerBaseService.getAnswerByParam(answerParam) ;
        List<AnswerDetailBizDto> answerDetailBizDtos = BeanTransferUtil.toList(list, AnswerDetailBizDto.class);
        answerDetailBizDtos.stream().forEach(p -> {
            this.setAnswerEnclosureNew(p) ;
            this.setAnswerCorrectMore(p) ;
        });
        return answerDetailBizDtos;
    }

    /**
     * 获取作答
     * @param answerMap
     * @return
     */
    @Override
    public List<AnswerDetailBizDto> getAnswerDtosSub(Map<String, Object> answerMap) {
        // Unlike the getAnswerDtos overloads, this passes the map to list as it stands, without
        // key conversion, and returns the rows with no attachment or correctness enrichment.
        List<AnswerDto> list = answerBaseService.list(answerMap);
        List<AnswerDetailBizDto> answerDetailBizDtos = BeanTransferUtil.toList(list, AnswerDetailBizDto.class);
        return answerDetailBizDtos;
    }

    /**
     * Same enrichment as the param-based overload, but for answers the caller has already loaded,
     * so no answer query is issued here.
     */
    @Override
    public List<AnswerDetailBizDto> getAnswerDtos(List<AnswerDto> list) {
        List<AnswerDetailBizDto> answerDetailBizDtos = BeanTransferUtil.toList(list, AnswerDetailBizDto.class);
        answerDetailBizDtos.stream().forEach(p -> {
            this.setAnswerEnclosureNew(p) ;
            this.setAnswerCorrectMore(p) ;
        });
        return answerDetailBizDtos;
    }

    private void setAnswerCorrectMore(AnswerDetailBizDto answerDetailBizDto) {
        // Only answers whose base type equals the FILLBLANK_OBJECTIVE key are looked up. For all
        // other answers, and when no record or an empty list is found, correctJsonObjectList keeps
        // the value copied from the answer row.
        if (!Util.isEmpty(answerDetailBizDto) && QuestionBaseTypeEnum.FILLBLANK_OBJECTIVE.key().equals(answerDetailBizDto.getBaseType())) {
            AnswerCorrectMoreJsonDto answerCorrectMoreDto = answerCorrectMoreBaseService.getByAnswerId(answerDetailBizDto.getId());
            if (!Util.isEmpty(answerCorrectMoreDto)) {
                if (!Util.isEmpty(answerCorrectMoreDto.getCorrectJsonObjectList())) {
                    answerDetailBizDto.setCorrectJsonObjectList(answerCorrectMoreDto.getCorrectJsonObjectList());
                }
            }
        }
    }

    /**
     * 加载作答附件及其批注附件
     * @param answerDetailBizDto
     */
    private void setAnswerEnclosureNew(AnswerDetailBizDto answerDetailBizDto) {
        // Attachments are found by the answer id. When none exist, answerEnclosures is not set at
        // all, so callers see whatever the bean copy left there.
        List<EnclosureDto> enclosureDtos = enclosureBizService.queryEnclosureList(new EnclosureParam(answerDetailBizDto.getId())) ;
        if(!Util.isEmpty(enclosureDtos)) {
            List<EnclosureMarkingBizDto> enclosureMarkingBizDtos = BeanTransferUtil.toList(enclosureDtos,EnclosureMarkingBizDto.class) ;
            answerDetailBizDto.setAnswerEnclosures(enclosureMarkingBizDtos);
            // The ids collected here are enclosure ids, and they are matched against each
            // marking's fromId, so every marking query for the answer is done in one listByFromIds
            // call rather than one call per attachment.
            List<Long> fromIds = enclosureMarkingBizDtos.stream().map(EnclosureDto::getId).collect(Collectors.toList());
            // Markings that share a fromId are merged into one list for that enclosure.
            Map<Long, List<EnclosureMarkingDto>> enclosureMarkingDtosMap = enclosureMarkingBaseService.listByFromIds(fromIds).stream().collect(Collectors.toMap(EnclosureMarkingDto::getFromId, p -> {
                List<EnclosureMarkingDto> enclosureMarkingDtos = new ArrayList<>();
                // Every marking is rewritten here, whatever its path or file type. This differs
                // from getEnclosureMaking, which leaves markings with an empty path or file type 4
                // untouched.
                String path = WorkCommonUtil.convertSuffix(p.getFileType(), p.getPath());
                // relativePath must be read from the stored path before setPath replaces it with
                // the friendly URL; swapping these two lines would derive the relative path from
                // the URL.
                p.setRelativePath(OffLineUtil.convertSuffix(p.getPath()));
                p.setPath(filePathService.GetOriginFriendlyURLString(path));
                enclosureMarkingDtos.add(p);
                return enclosureMarkingDtos;
            }, (a, b) -> {
                a.addAll(b);
                return a;
            }));
            for (EnclosureMarkingBizDto enclosureDto : enclosureMarkingBizDtos) {
                // An attachment with no markings gets null here, because map.get finds no key,
                // rather than an empty list.
                enclosureDto.setMarkingEncloures(enclosureMarkingDtosMap.get(enclosureDto.getId()));
            }
        }
    }

    @Deprecated
    private void setAnswerEnclosure(AnswerDetailBizDto answerDetailBizDto) {
        // Older variant that runs one marking query per attachment, keyed by the attachment's own
        // fromId instead of its id. The current read path calls setAnswerEnclosureNew instead.
        List<EnclosureDto> enclosureDtos = enclosureBizService.queryEnclosureList(new EnclosureParam(answerDetailBizDto.getId())) ;
        if(!Util.isEmpty(enclosureDtos)) {
            List<EnclosureMarkingBizDto> enclosureMarkingBizDtos = BeanTransferUtil.toList(enclosureDtos,EnclosureMarkingBizDto.class) ;
            answerDetailBizDto.setAnswerEnclosures(enclosureMarkingBizDtos);
            for(EnclosureMarkingBizDto enclosureDto : enclosureMarkingBizDtos) {
                List<EnclosureMarkingDto> enclosureMarkingDtos =  this.getEnclosureMaking(enclosureDto.getFromId());
                enclosureDto.setMarkingEncloures(enclosureMarkingDtos);

            }
        }
    }

    private List<EnclosureMarkingDto> getEnclosureMaking(long fromId) {
        Map<String,Object> map = new HashMap<>() ;
        // Filters markings by the from_id column.
        map.put("from_id",fromId) ;
        List<EnclosureMarkingDto> enclosureMarkingDtos = enclosureMarkingBaseService.listByKeys(map) ;
        // Returns the list from listByKeys as it came back, including when it is empty or null;
        // only its elements are rewritten.
        if(!Util.isEmpty(enclosureMarkingDtos) && enclosureMarkingDtos.size() >0) {
            for(EnclosureMarkingDto enclosureMarkingDto : enclosureMarkingDtos) {
                // Markings with an empty path, or with file type 4, keep their stored path and get
                // no relativePath.
                if(!Util.isEmpty(enclosureMarkingDto.getPath()) && enclosureMarkingDto.getFileType() != 4) {
                    // The suffix conversion depends on file type; the converted path becomes the
                    // friendly URL, while relativePath is derived from the unconverted stored
                    // path.
                    String path = WorkCommonUtil.convertSuffix(enclosureMarkingDto.getFileType(), enclosureMarkingDto.getPath());
                    enclosureMarkingDto.setRelativePath(OffLineUtil.convertSuffix(enclosureMarkingDto.getPath()));
                    enclosureMarkingDto.setPath(filePathService.GetOriginFriendlyURLString(path));
                }
            }
        }
        return enclosureMarkingDtos ;
    }

    /**
     * 获取已提交的人对应的作答信息
     * @return
     */
    @Override
    public List<AnswerDto> getSubmitPersonAnswerList(Map<String, Object> answerMap,Map<Long,Long> submitUserIdMap) {
        List<AnswerDto> submitAnswerDtoList = CollectionUtil.list();
        // With no submitted users, the method returns an empty list without querying answers at
        // all.
        if (!Util.isEmpty(submitUserIdMap)) {
            //获取本次任务作答信息
            List<AnswerDto> answerList = answerBaseService.list(answerMap);
            //只返回本次任务提交人的作答信息
            submitAnswerDtoList = answerList.stream().filter(p -> !Util.isEmpty(submitUserIdMap.get(p.getCreaterId()))).collect(Collectors.toList());
        }
        return submitAnswerDtoList;
    }

    @Override
    @Transactional
    public void addAnswer(List<AnswerAddForm> answerAddFormList,List<QuestionBizCommitForm> questionBizCommitFormList,ReleaseTaskDto releaseTaskDto) {
        //去空
        answerAddFormList = answerAddFormList.parallelStream().filter(p -> !Util.isEmpty(p)).collect(Collectors.toList());
        // When every form was null, nothing is deleted, so a submission made only of nulls leaves
        // the earlier answers in place.
        if(!Util.isEmpty(answerAddFormList)) {
             Map<String,Object> listMap = WorkCommonUtil.getAnswerFormMap(0,releaseTaskDto.getUserId(),releaseTaskDto.getReleaseId()) ;


            // Existing answers for this user and release are deleted before inserting, so a
            // resubmission replaces the earlier set, and the transaction rolls the delete back if
            // a later step throws a runtime exception.
            answerBaseService.delete(listMap) ;
            log.info("add be_answer-{}-{}{}",releaseTaskDto.getReleaseId(),releaseTaskDto.getUserId(), JsonUtil.toJson(answerAddFormList));
            List<AnswerDto> answerDtos = new ArrayList<>();
            // The batch insert is used only when no form carries a correct-more parameter.
            // Otherwise each answer is inserted alone, so its generated id is known before the
            // linked correct-more record is saved.
            if(answerAddFormList.stream().filter(p -> !Util.isEmpty(p.getAnswerCorrectMoreAddParam())).count() == 0) {
                answerDtos = answerBaseService.addBatch(answerAddFormList);
            } else {
                AnswerDto answerDto = null ;
                AnswerCorrectMoreAddParam answerCorrectMoreAddParam = null ;
                for(AnswerAddForm answerAddForm : answerAddFormList) {
                    answerDto = (AnswerDto) answerBaseService.addOne(answerAddForm);
                    if(!Util.isEmpty(answerAddForm.getAnswerCorrectMoreAddParam())) {
                        answerCorrectMoreAddParam = answerAddForm.getAnswerCorrectMoreAddParam() ;
                        // The correct-more record is tied to the answer through the id returned by
                        // addOne.
                        answerCorrectMoreAddParam.setAnswerId(answerDto.getId());
                        answerCorrectMoreBaseService.addOne(answerCorrectMoreAddParam) ;
                    }
                    answerDtos.add(answerDto) ;
                }
            }

            // Answers are indexed by question id for attachment linking, and Collectors.toMap
            // throws IllegalStateException if two answers share a question id, which aborts the
            // whole transaction.
            Map<Long, AnswerDto> answerDtoMap = answerDtos.stream().collect(Collectors.toMap(p -> p.getQuestionId(),p -> p));
            List<EnclosureAdd> enclosureAddFormList = this.getEnclosureAddFormList(questionBizCommitFormList, answerDtoMap);
            // The attachment batch insert is skipped when no commit form carried any attachments.
            if (!Util.isEmpty(enclosureAddFormList) && enclosureAddFormList.size() > 0) {
                enclosureBaseService.batchAdd(enclosureAddFormList);
            }
        }
    }

    private List<EnclosureAdd> getEnclosureAddFormList(List<QuestionBizCommitForm> questionBizCommitFormList, Map<Long, AnswerDto> answerDtoMap) {
        List<EnclosureAdd> enclosureAddFormList = new ArrayList<>();
        // Every commit form that has attachments must have a saved answer for its question id;
        // otherwise the map lookup yields null and reading its id throws.
        for (QuestionBizCommitForm questionBizCommitForm : questionBizCommitFormList) {
            long questionId = questionBizCommitForm.getQuestionId() ;
            EnclosureAdd enclosureAdd = null;
            if(!Util.isEmpty(questionBizCommitForm.getAnswerEnclosures())) {
                for (AnswerEnclosureCommitForm answerEnclosure : questionBizCommitForm.getAnswerEnclosures()) {
                    enclosureAdd = new EnclosureAdd();
                    // Each attachment points to the new answer's id, not the question id, which is
                    // what setAnswerEnclosureNew later queries by.
                    enclosureAdd.setFromId(answerDtoMap.get(questionId).getId());
                    enclosureAdd.setFileType(answerEnclosure.getAnswerType());
                    //默认为作业作答附件，附件自带来源类型时以附件的为准
                    int fromtype = FromTypeEnum.WORKANSWER.intKey() ;
                    // A fromType of null or zero keeps WORKANSWER; for example, an attachment with
                    // fromType 3 is stored with 3.
                    if (!Util.isEmpty(answerEnclosure.getFromType()) && answerEnclosure.getFromType() > 0) {
                        fromtype = answerEnclosure.getFromType();
                    }
                    enclosureAdd.setFromType(fromtype);
                    enclosureAdd.setPath(answerEnclosure.getContent());
                    enclosureAdd.setPageNumber(answerEnclosure.getPageNumber());
                    enclosureAdd.setOrderNumber(answerEnclosure.getOrderNumber());
                    enclosureAddFormList.add(enclosureAdd) ;
                }
            }
        }
        return enclosureAddFormList ;
    }

    /**
     * 提交给第三方接口
     * 题库类型：魔题库
     * 题目类型：选择题
     * 答题者：学生
     *
     * @param exerciseDto
     * @param questionRelateList
     * @param addAnswer
     */
    @Override
    public void subStudentAnswerForThirdParty(ExerciseDto exerciseDto, List<QuestionRelateDto> questionRelateList, AddAnswer addAnswer) {
        // First gate: the exercise, its contrast record and every related question must pass
        // subToThirdpartyFlag.
        if (!this.subToThirdpartyFlag(exerciseDto, questionRelateList)) {
            return;
        }
        List<Long> ids = questionRelateList.stream().map(p -> p.getQuestionId()).collect(Collectors.toList());
        // Base data is loaded for all related question ids so their base types can be checked.
        List<CqQuestionDto> list = questionBaseService.queryQuestionBaseDto(ids);
        //如果题目有主观题，直接返回，不进行提交操作
        list = list.stream().filter(p -> QuestionBaseTypeEnum.SUBJECTIVE.key().equalsIgnoreCase(p.getBaseType())).collect(Collectors.toList());
        if (!Util.isEmpty(list)) {
            return;
        }
        // The stored answers are not reread; the forms inside addAnswer are sent instead.
        this.doSubAnswerOperation(exerciseDto, questionRelateList, addAnswer);
    }


    /**
     * 判断是否将作答提交给第三方接口
     *
     * @param dto
     * @param relateDtos
     * @return
     */

    public boolean subToThirdpartyFlag(ExerciseDto dto, List<QuestionRelateDto> relateDtos) {
        // Requires three things, in order: the exercise's third-party type is MOTK_QUESTION, a
        // contrast record exists for that type, and every related question has questionType
        // MOTK_QUESTION. An empty related list passes the last check.
        if (ThirdpartTypeEnum.MOTK_QUESTION.getIntKey() != dto.getThirdpartyType()) {
            return false;
        }
        ExerciseContrastEntity contrastEntity = exerciseContrastBaseService.queryContrastRecordExercise(dto.getId(), ThirdpartTypeEnum.MOTK_QUESTION.getIntKey());
        if (Util.isEmpty(contrastEntity)) {
            return false;
        }
        List<QuestionRelateDto> others = relateDtos.stream().filter(p -> ThirdpartTypeEnum.MOTK_QUESTION.getIntKey() != p.getQuestionType()).collect(Collectors.toList());
        return Util.isEmpty(others);
    }

    private void doSubAnswerOperation(ExerciseDto exerciseDto, List<QuestionRelateDto> questionRelateList, AddAnswer addAnswer) {
        // The student id is the form's current user id when it is positive, and the form's student
        // id otherwise.
        this.doSubAnswerOperation(exerciseDto, questionRelateList, addAnswer.getAnswerAddFormList(),
                addAnswer.getForm().getCurrentUserId() > 0 ? addAnswer.getForm().getCurrentUserId() : addAnswer.getForm().getStudentId());
    }

    private void doSubAnswerOperation(ExerciseDto exerciseDto, List<QuestionRelateDto> questionRelateList, List<AnswerAddForm> answerAddFormList, long studentId) {
        // The contrast record is fetched again, this time with the exercise's own third-party
        // type, because its third-party id is needed as the exam id of the submission; without a
        // record nothing is sent.
        ExerciseContrastEntity entity = exerciseContrastBaseService.queryContrastRecordExercise(exerciseDto.getId(), exerciseDto.getThirdpartyType());
        if (Util.isEmpty(entity)) {
            return;
        }
        // Top-level questions are those with parentQuestionId 0. Children are attached one level
        // deep only, so a grandchild appears under neither its parent's children nor the top
        // level.
        List<QuestionRelateDto> parentList = questionRelateList.stream().filter(p -> p.getParentQuestionId() == 0).collect(Collectors.toList());
        List<QuestionRelateSimpleDto> exerciseQuestions = BeanTransferUtil.toList(parentList, QuestionRelateSimpleDto.class);
        //试题父子结构封装
        if (!Util.isEmpty(exerciseQuestions)) {
            for (QuestionRelateSimpleDto exerciseQuestion : exerciseQuestions) {
                // Children are matched by comparing their parentQuestionId with the parent's
                // questionId, and are copied into the same simple DTO type.
                List children = questionRelateList.stream().filter(p -> p.getParentQuestionId() == exerciseQuestion.getQuestionId()).collect(Collectors.toList());
                exerciseQuestion.setChildren(BeanTransferUtil.toList(children, QuestionRelateSimpleDto.class));
            }
        }


        // Nothing is submitted for a non-positive student id, even though the question tree was
        // already built.
        if (studentId > 0) {
            UserDetailDto userDetailDto = userCacheService.getUserDetailDto(studentId);
            List<OriginAnswerSubmit> originAnswers = new ArrayList<>();
            OriginAnswerSubmit originAnswer = null;
            for (AnswerAddForm addForm : answerAddFormList) {
                originAnswer = new OriginAnswerSubmit();
                originAnswer.setQuestionId(addForm.getQuestionId());
                originAnswer.setCorrect(addForm.getCorrect());
                // The gained score is sent as text using String.valueOf on whatever numeric value
                // the form holds.
                originAnswer.setScore(String.valueOf(addForm.getGainScore()));
                originAnswer.setAnswer(addForm.getAnswer());
                originAnswer.setStudentId(studentId);
                originAnswer.setStudentTrueName(userDetailDto.getFullName());
                originAnswers.add(originAnswer);
            }

            ThirdpartySubmitParam thirdpartySubmitParam = new ThirdpartySubmitParam();
            thirdpartySubmitParam.setThirdpartyType(ThirdpartTypeEnum.MOTK_QUESTION.getIntKey());
            thirdpartySubmitParam.setExerciseId(exerciseDto.getId());
            thirdpartySubmitParam.setThirdpartyExamId(entity.getThirdpartyId());
            thirdpartySubmitParam.setTermId(exerciseDto.getTermId());
            thirdpartySubmitParam.setOriginAnswers(originAnswers);
            // The role id is read from the user cache and widened to long for the parameter.
            thirdpartySubmitParam.setCurrentRoleId((long) userCacheService.getUserRoleId(studentId));
            thirdpartySubmitParam.setCurrentUserTrueName(userDetailDto.getFullName());
            thirdpartySubmitParam.setCurrentUserId(studentId);

            // Third-party connection settings from the injected config are filled into the
            // parameter before the submit call, which needs both the question tree and the
            // answers.
            ThirdpartyConfigUtil.fillThirdpartConfig(thirdpartySubmitParam, questionThirdpartyConfig);
            //将作答信息提交给第三方
            questionBaseService.submitAnswers(exerciseQuestions, thirdpartySubmitParam);
        }
    }

    /**
     * 提交客观题信息给第三方平台分析
     * 题目来源：魔题库
     * @param releaseDto
     * @param studentId
     */
    @Override
    public void subStudentSubjectAnswerToThirdparty(ReleaseDto releaseDto, long studentId) {
        long workId = releaseDto.getObjectId();
        // The release's objectId is used as the work id for finding the exercise and, later, the
        // student's answers.
        ExerciseDto dto = exerciseBaseService.findByWorkId(workId);
        List<QuestionRelateDto> relateDtos = questionRelateBizService.getQuestionRelateDtos(dto.getId());
        //不满足提交条件则不上传
        if (!this.subToThirdpartyFlag(dto, relateDtos)) {
            return;
        }
        //如果该作答信息已经提交过，就不重新提交了
        AccuracySummaryDto summaryDto = accuracySummaryBaseService.queryExerciseStudentSummaryDto(dto.getId(), studentId);
        // An existing accuracy summary for this exercise and student means the answers were
        // already processed, so nothing is resent.
        if (!Util.isEmpty(summaryDto)) {
            return;
        }
        // Answers are scoped by work, student and release, then mapped onto AnswerAddForm so the
        // shared submit routine can read question id, correctness, score and answer text.
        List<AnswerDto> answerDtoList = answerBaseService.getAnswers(workId, studentId,releaseDto.getId());
        this.doSubAnswerOperation(dto, relateDtos, BeanTransferUtil.toList(answerDtoList, AnswerAddForm.class), studentId);
    }

    @Override
    public List<AnswerDto> getAllReleaseAnswerDto(List<Long> releaseIdList) {
        // Delegates straight to the answer store for answers across all the given releases.
        return answerBaseService.getAllReleaseAnswerDto(releaseIdList);
    }

    /**
     * 卷束的基本分析信息
     * @param form
     * @return
     */
    @Override
    public ScoreAnalysisInfoDto getBasicAnalysisInfo(ExamAnalyseReportForm form) {
        // Report aggregates are limited to the releases of this work for the given classes.
        List<Long> releaseId = this.getReleaseId(form.getWorkId(), form.getClassIds());
        ScoreAnalysisInfoDto basicAnalysisInfo = answerBaseService.getBasicAnalysisInfo(form.getWorkId(),form.getClassIds(), releaseId);
        QuestionScoreInfoDto questionInfo = questionRelateBaseService.getAllQuestionScoreInfoByWorkId(form.getWorkId());
        // The aggregate's sum is replaced with the paper's full score from the question relations,
        // and the object is cached only when both lookups succeed. This cache is what the other
        // report methods read back.
        if(null != basicAnalysisInfo && questionInfo != null){
            basicAnalysisInfo.setSum(questionInfo.getFullScore());
            basicAnalysisInfo.setQuestionCount(questionInfo.getNumber());
            this.putBasicAnalysisInfoToRedis(basicAnalysisInfo, form.getWorkId(), form.getSchoolId(), String.valueOf(form.getTranscriptId()));
        }
        return basicAnalysisInfo;
    }




    /**
     * 获取该份试卷的成绩直方图信息
     * @param form
     * @return
     */
    @Override
    public ScoreLineDto getUserScoreLineInfo(ExamAnalyseReportForm form) {
        ScoreLineDto scoreLineDto=new ScoreLineDto() ;
        long workId = form.getWorkId();
        long[] classIds = form.getClassIds();
        //基本信息的sum即试卷满分
        ScoreAnalysisInfoDto basicAnalysisInfo = this.getBasicAnalysisInfoFromRedis(workId, form.getSchoolId(), classIds, String.valueOf(form.getTranscriptId()));
        List<Long> releaseId = this.getReleaseId(workId, classIds);
        List<Double> userScoreList = answerBaseService.getUserScore(workId, classIds, releaseId);
        // Also requires a positive full score and at least one score. Otherwise an empty DTO is
        // returned with no data and no count.
        if(basicAnalysisInfo != null && basicAnalysisInfo.getSum()>0&&userScoreList!=null &&!userScoreList.isEmpty()){
            scoreLineDto.setCount(userScoreList.size()) ;
            double fullScore = basicAnalysisInfo.getSum();
            List<ScoreScopeDto> list=new ArrayList<>();
            // Bucket lower bounds step by 10 from 0 while below the full score. For example, a
            // full score of 95.5 gives lower bounds 0 through 90, and the last bucket is labelled
            // "90-95" because of intValue.
            for (int i = 0; i < fullScore; i += 10) {
                // Every bucket's upper bound is the next multiple of 10, clamped to the full score
                // for the last bucket.
                Double nextNum = i+10 >= fullScore ? fullScore :(double)(i+10);
                ScoreScopeDto scoreScopeDto=new ScoreScopeDto();
                scoreScopeDto.setGradeScope(i+"-"+nextNum.intValue());
                // Matched scores are removed from the list as they are counted, and the scan stops
                // at the first score outside the bucket. Each pass therefore only sees the
                // leftover scores, and it relies on the list coming back in ascending order.
                for (Iterator<Double > it = userScoreList.iterator(); it.hasNext(); ) {
                    Double next = it.next();
                    if(i <= next && next < nextNum){
                        scoreScopeDto.add();
                        it.remove();
                    }else{
                        // A score equal to the full score fails the half-open test, so it is
                        // counted only in the bucket whose upper bound is the full score. For
                        // example, with full score 25 and scores [3, 12, 25], the buckets count 1,
                        // 1 and 1.
                        if(next.equals(fullScore)){
                            if (nextNum.equals(fullScore)) {
                                scoreScopeDto.add();
                                it.remove();
                            }else{
                                break;
                            }
                        }else{
                            break;
                        }
                    }
                }
                list.add(scoreScopeDto);
                // The same list object is set on every iteration, so the DTO ends up holding all
                // buckets.
                scoreLineDto.setData(list);
            }
        }else{
            log.error("workId为:{}的年级报告成绩直方图生成出错，试卷满分不大于0或者学生作答为空",workId);
        }
        return scoreLineDto;
    }

    /**
     * 班级对比的平均分直方图
     * @return
     */
    @Override
    public Map<String,Object> getClassAvgScoreInfo(ExamAnalyseReportForm form) {
        Map<String,Object> result = new HashMap<>();
        List<Map<String,String>> resultList = new ArrayList<>();
        List<Long> releaseId = getReleaseId(form.getWorkId(), form.getClassIds());
        // One row per class holds that class's average.
        List<ScoreAnalysisInfoDto> list = answerBaseService.getClassAvgScoreInfo(form.getWorkId(),form.getClassIds(),releaseId);
        if(null != list && !list.isEmpty()){
            Map<Long, String> classInfoMap = this.getClassInfoMap(form.getClassIds());
            list.stream().forEach(dto -> {
                String className = classInfoMap.get(dto.getClassId());
                if(!Util.isEmpty(className)){
                    Map<String,String> itemMap = new HashMap<>(2);
                    itemMap.put("className",className);
                    itemMap.put("number",String.valueOf(dto.getClassAvg()));
                    resultList.add(itemMap);
                }else{
                    log.error("班级：{} 无法找到对应的班级名称",dto.getClassId());
                    // A class id missing from the class cache aborts the whole chart with a
                    // business exception rather than leaving that class out.
                    throw ExceptionUtil.bEx("班级无法找到对应的班级名称,班级平均分柱状图查询失败班级id为"+dto.getClassId());
                }
            });
            // The AlphanumericComparator orders the rows by class name.
            Collections.sort(resultList,Comparator.comparing((item) -> item.get("className"),new AlphanumericComparator()));
            result.put("list",resultList);

            ScoreAnalysisInfoDto basicInfo = this.getBasicAnalysisInfoFromRedis(form.getWorkId(), form.getSchoolId(), form.getClassIds(), String.valueOf(form.getTranscriptId()));
            // The grade average comes from the cached basic info, with the text "0.00" used when
            // it cannot be obtained. When there are no class rows, the result map has neither key.
            result.put("gradeAvg", basicInfo != null ? basicInfo.getAvg() : "0.00");
        }
        return result;
    }

    /**
     * 班级的成绩排名
     * @param form
     * @return
     */
    @Override
    public List<ClassScoreDto> getClassScoreList(ExamAnalyseReportForm form) {
        long[] classIds = form.getClassIds();
        List<Long> releaseId = this.getReleaseId(form.getWorkId(), classIds);
        List<ClassScoreDto> list = answerBaseService.getClassScoreInfo(form.getWorkId(),classIds,releaseId);
        if(list != null && !list.isEmpty()){
            Map<Long, String> classInfoMap = this.getClassInfoMap(form.getClassIds());
            // Ranks follow the order the rows are returned in. Tied averages share a rank, and the
            // next distinct average takes its 1-based position, so averages 90, 90, 85 give ranks
            // 1, 1 and 3. The value -1 marks "no previous row" for the first element.
            int rankOrder = 1;
            double lastScore = -1;
            for (int i = 0; i < list.size(); i++) {
                ClassScoreDto dto = list.get(i);
                // A class missing from the cache gets a null name instead of failing, unlike
                // getClassAvgScoreInfo.
                dto.setClassName(classInfoMap.get(dto.getClassId()));
                double currentAvg = dto.getAvg();
                if (lastScore != -1 && currentAvg != lastScore) {
                    rankOrder = i+1;
                }
                lastScore = currentAvg;
                dto.setRank("第" + rankOrder + "名");
            }
        }
        return list;
    }

    /**
     * 试卷的分数分析信息：满分、最高分、最低分、平均分、众数、中位数、标准差、难度
     * @param form
     * @return
     */
    @Override
    public QuestionAnalysisInfoDto getQuestionAnalysis(ExamAnalyseReportForm form) {
        QuestionAnalysisInfoDto questionDto = new QuestionAnalysisInfoDto();
        long workId = form.getWorkId();
        long[] classIds = form.getClassIds();
        String schoolId = form.getSchoolId();
        String transcriptId = String.valueOf(form.getTranscriptId());
        // Every statistic depends on the basic info. When it cannot be found or rebuilt, an empty
        // DTO is returned.
        ScoreAnalysisInfoDto basicInfo = this.getBasicAnalysisInfoFromRedis(workId, schoolId, classIds, transcriptId);
        if(basicInfo != null){
            questionDto.setFullScore(basicInfo.getStrSum());
            questionDto.setMaxScore(basicInfo.getStrScoreMax());
            questionDto.setMinScore(basicInfo.getStrScoreMin());
            questionDto.setAvgScore(String.valueOf(basicInfo.getAvg()));
            List<Long> releaseId = this.getReleaseId(form.getWorkId(), classIds);
            List<Double> userScoreList = answerBaseService.getUserScore(workId, classIds, releaseId);
            // Both the mode and the median read the score list positionally, so they depend on
            // getUserScore returning scores in ascending order.
            String manyNumber = this.getManyNumber(userScoreList);
            questionDto.setManyScore(manyNumber);
            questionDto.setMedianScore(this.medianNum(userScoreList));
            // The deviation is measured against the grade average from basic info, not one
            // recomputed from this score list.
            String standardDeviation = this.getStandardDeviation(userScoreList, basicInfo.getAvg());
            questionDto.setStandardDeviation(standardDeviation);
            //难度：平均分/满分
            BigDecimal avg = new BigDecimal(String.valueOf(basicInfo.getAvg()));
            BigDecimal sum = new BigDecimal(String.valueOf(basicInfo.getSum()));
            // Difficulty is the average divided by the full score, to two places with HALF_UP; for
            // example, 72 / 100 gives "0.72". A zero sum makes BigDecimal.divide throw
            // ArithmeticException.
            BigDecimal divide = avg.divide(sum, 2, RoundingMode.HALF_UP);
            questionDto.setDifficulty(divide.toString());
        }
        return questionDto;
    }


    /**
     * 获取试题详情列表信息
     * @param form
     * @return
     */
    @Override
    public List<QuestionDetailForm> getQuestionDetailList(ExamAnalyseReportForm form) {
        long workId = form.getWorkId();
        String schoolId = form.getSchoolId();
        String transcriptId = String.valueOf(form.getTranscriptId());
        List<Long> releaseId = this.getReleaseId(form.getWorkId(), form.getClassIds());
        List<QuestionDetailForm> list = answerBaseService.getQuestionDetailList(workId, form.getClassIds(),releaseId);

        // Abilities are loaded for the work even when no detail rows come back.
        List<QuestionAbilityDto> abilityDtoList = questionAbilityRelateBaseService.getQuestionAbility(workId);
        if(null != list && !list.isEmpty()){
            // Collectors.toMap throws IllegalStateException if two ability rows share a question
            // id.
            Map<Long,QuestionAbilityDto> abilityDtoMap =abilityDtoList.stream().collect(Collectors.toMap(QuestionAbilityDto::getQuestionId, Function.identity()));
            list.forEach(dto -> {
                long longQuestionId = dto.getQuestionId();
                QuestionAbilityDto questionAbilityDto = abilityDtoMap.get(longQuestionId);
                if (questionAbilityDto != null){
                    dto.setSubjectAbility(questionAbilityDto.getSubjectAbility());
                    dto.setInvestigationAbility(questionAbilityDto.getInvestigationAbility());
                }

                this.createThirdpartyKnowledgeDtoList(dto);
                String questionBaseType = dto.getQuestionBaseType();
                if (!Util.isEmpty(questionBaseType)) {
                    // The display name is taken from the first base-type enum entry whose key
                    // equals the row's type; an unknown type leaves the name unset.
                    Optional<QuestionBaseTypeEnum> optionalQuestionBaseTypeEnum = Arrays.stream(QuestionBaseTypeEnum.values()).filter(item -> item.key().equals(questionBaseType)).findFirst();
                    if(optionalQuestionBaseTypeEnum.isPresent()){
                        dto.setQuestionTypeName(optionalQuestionBaseTypeEnum.get().value());
                    }
                }
                String labelCode = dto.getLabelCode();
                if (!Util.isEmpty(labelCode)) {
                    dto.setLabelName(QuestionDiffEnum.getByCode(labelCode).getName());
                }
                String questionId = String.valueOf(longQuestionId);
                // Each row is cached for 300 seconds under a key built from work, school,
                // transcript and question id, then suffixed with "_questionDetailInfo". The class
                // ids are not part of that key.
                String redisName = workId+"_"+schoolId+"_"+transcriptId+"_"+questionId+"_questionDetailInfo";
                redisDao.set(redisName,JsonUtil.toJson(dto));
                redisDao.expire(redisName,300);
                log.info("将试题信息放入redis,workId:{},schoolId:{},transcriptId:{},questionId:{}",workId,schoolId,transcriptId,questionId);
            });
        }else{
            // Returns an immutable empty list, so callers must not add to it.
            return Collections.emptyList();
        }
        return list;
    }

    private void createThirdpartyKnowledgeDtoList(QuestionDetailForm form) {
        String endKnowledge = form.getEndKnowledge();
        String endKnowledgeName = form.getEndKnowledgeName();
        // Missing either string sets an empty list, so the field is never left null on this
        // branch.
        if(Utils.isEmpty(endKnowledge) || Utils.isEmpty(endKnowledgeName)){
            form.setThirdpartyKnowledgeDtoList(Collections.emptyList());
            return;
        }
        // Ids are split on commas and names on semicolons, then paired by index. For example,
        // "11,12" with "A;B" gives two DTOs, (11, A) and (12, B).
        String[] endKnowledgeIds = endKnowledge.split(",");
        String[] endKnowledgeNames = endKnowledgeName.split(";");
        // When the counts differ, the field is left untouched rather than cleared or partly
        // filled.
        if(endKnowledgeIds.length == endKnowledgeNames.length && endKnowledgeIds.length > 0){
            List<ThirdpartyKnowledgeDto> list = new ArrayList<>();
            for (int i = 0; i < endKnowledgeIds.length; i++) {
                ThirdpartyKnowledgeDto dto = new ThirdpartyKnowledgeDto();
                dto.setThirdpartyId(endKnowledgeIds[i]);
                dto.setName(endKnowledgeNames[i]);
                list.add(dto);
            }
            form.setThirdpartyKnowledgeDtoList(list);
        }
    }

    @Override
    public ClassScoreAnalysisDto getClassScoreBasicInfo(long workId,long[] classIds,long classId) {
        List<Long> releaseId = this.getReleaseId(workId, classIds);
        // Fetches grade-wide figures over all grade classes, while classDto holds the figures for
        // the one requested class.
        GradeScoreAnalysisDto gradeDto = answerBaseService.getGradeBasicAnalysisInfo(workId,classIds,releaseId);
        QuestionScoreInfoDto questionInfo = questionRelateBaseService.getAllQuestionScoreInfoByWorkId(workId);
        ClassScoreAnalysisDto classDto = answerBaseService.getClassBasicAnalysisInfo(workId,classId,releaseId);

        if(gradeDto != null && classDto != null && questionInfo != null){
            gradeDto.setFullScore(questionInfo.getFullScore());
            gradeDto.setQuestionCount(questionInfo.getNumber());
            // Spring copies every readable property of gradeDto onto the same-named writable
            // property of classDto, so the full score and question count must be set on gradeDto
            // first. Any class value with a matching name is overwritten by the grade value.
            BeanUtils.copyProperties(gradeDto,classDto);
            List<ClassAvgDto> avgList = answerBaseService.getClassAvgs(workId,classIds,releaseId);
            if(avgList != null && !avgList.isEmpty()){
                int rankOrder = 1;
                double lastScore = -1;
                // Uses the same tie-aware ranking as getClassScoreList and returns as soon as the
                // requested class is reached. If that class is absent from the averages, its rank
                // stays unset.
                for (int i = 0; i < avgList.size(); i++) {
                    ClassAvgDto dto = avgList.get(i);
                    double currentAvg = dto.getClassAvg();
                    if (lastScore != -1 && currentAvg != lastScore) {
                        rankOrder = i+1;
                    }
                    lastScore = currentAvg;
                    if(dto.getClassId() == classId){
                        classDto.setRank("第"+rankOrder+"名");
                        return classDto;
                    }
                }
            }else{
                log.error("查询班级平均分排名出错");
            }
        }
        return classDto;
    }

    /**
     * 整卷班级切题得分率对比折线图
     * @param form
     * @return
     */
    @Override
    public Map<String,Object> getQuestionScoringRateLineInfo(ExamAnalyseReportForm form) {
        Map<String,Object> resultMap = new HashMap<>(3);
        List<QuestionScoringRate> list = new ArrayList<>();
        String gradeAvgSCoringRate = "";
        long workId = form.getWorkId();
        String schoolId = form.getSchoolId();
        long [] classIds = form.getClassIds();
        long transcriptId = form.getTranscriptId();
        List<Long> releaseId = this.getReleaseId(workId, classIds);
        // Per-question rows across the classes; the list is returned under "data" even when no
        // grade rate could be computed.
        list = answerBaseService.getQuestionScoringRate(workId,classIds,releaseId);
        //对于折线图，年级平均得分率显示的是基本信息中年级平均分在试卷满分所占的比例
        if(list != null && !list.isEmpty()){
            ScoreAnalysisInfoDto basicInfo = this.getBasicAnalysisInfoFromRedis(workId, schoolId, classIds, String.valueOf(transcriptId));
            if (basicInfo != null) {
            BigDecimal avg = new BigDecimal(String.valueOf(basicInfo.getAvg()));
            BigDecimal sum = new BigDecimal(String.valueOf(basicInfo.getSum()));
            // The grade rate is the average times 100 over the full score, to two places with
            // HALF_UP. For example, 72.5 out of 100 gives "72.50%". With no rows or no basic info,
            // gradeRate stays an empty string.
            BigDecimal bg = avg.multiply(new BigDecimal("100")).divide(sum, 2, RoundingMode.HALF_UP);
            gradeAvgSCoringRate = bg.toString()+"%";
            }
        }

        resultMap.put("gradeRate",gradeAvgSCoringRate);
        resultMap.put("data",list);
        // getLowNumber sorts a copy, so the "data" list keeps its original order.
        resultMap.put("lows",this.getLowNumber(list));
        return resultMap;
    }

    private Map<Long, String> getClassInfoMap(long [] arrayIds) {
        if(null != arrayIds && arrayIds.length > 0){
            List<Long> classIds = new ArrayList<>();
            // The primitive ids are boxed into a list because the class cache takes List<Long>.
            Arrays.stream(arrayIds).forEach(item -> classIds.add(item));
            List<ClassDto> classDtos = classCacheUtilService.getClassDtos(classIds);
            Map<Long,String> map = new HashMap<>();
            // If the cache returns two entries with the same id, the later name wins. No ids at
            // all gives an immutable empty map.
            classDtos.stream().forEach(classDto -> map.put(classDto.getId(),classDto.getName()));
            return map;
        }
        return Collections.emptyMap();
    }

    private void putBasicAnalysisInfoToRedis(ScoreAnalysisInfoDto info ,long workId,String schoolId,String transcriptId){
        // Nothing is cached without a school id and a positive work id, which matches the check in
        // the reader.
        if(null != info && !Util.isEmpty(schoolId) && workId > 0){
            // The key uses work, school and transcript only, so classIds have no part in the cache
            // key.
            String redisName = workId+"_"+schoolId+"_"+transcriptId+"_BasicAnalysisInfo";
            redisDao.set(redisName,JsonUtil.toJson(info));
            redisDao.expire(redisName,300);
            log.info("将年级报告分析的基本信息放入redis,workId:{},schoolId:{},transcriptId:{}",workId,schoolId,transcriptId);
        }
    }

    private ScoreAnalysisInfoDto getBasicAnalysisInfoFromRedis(long workId,String schoolId,long[] classIds,String transcriptId){
        // The array is passed as the log arguments, so its three values fill the three
        // placeholders.
        String[] param = {String.valueOf(workId), schoolId, transcriptId};

        // Invalid arguments return null without touching Redis or the database, and every caller
        // treats null as "no basic info".
        if(Util.isEmpty(schoolId) || workId <= 0){
            log.error("从数据库中获取年级报告分析的基本信息参数校验出错,workId:{},schoolId:{},transcriptId:{}",param);
            return null;
        }
        String redisName = workId+"_"+schoolId+"_"+transcriptId+"_BasicAnalysisInfo";
        String str = redisDao.get(redisName);
        if(!Util.isEmpty(str)){
            log.info("从redis中获取年级报告分析的基本信息,workId:{},schoolId:{},transcriptId:{}", param);
            // A cache hit is returned as stored. Because classIds are not in the key, within the
            // 300-second expiry it reflects the class set that filled the key.
            return (ScoreAnalysisInfoDto) JsonUtil.fromJson(str, ScoreAnalysisInfoDto.class);
        }
        log.info("从数据库中获取年级报告分析的基本信息,workId:{},schoolId:{},transcriptId:{}", param);
        List<Long> releaseId = this.getReleaseId(workId, classIds);
        // A miss rebuilds the same object as getBasicAnalysisInfo, including the full-score
        // override, and caches it for the next caller.
        ScoreAnalysisInfoDto basicAnalysisInfo = answerBaseService.getBasicAnalysisInfo(workId, classIds, releaseId);
        QuestionScoreInfoDto questionInfo = questionRelateBaseService.getAllQuestionScoreInfoByWorkId(workId);
        if(basicAnalysisInfo != null && questionInfo != null){
            basicAnalysisInfo.setSum(questionInfo.getFullScore());
            basicAnalysisInfo.setQuestionCount(questionInfo.getNumber());
        }
        // Even when either lookup returned null, the cache write is attempted, but
        // putBasicAnalysisInfoToRedis skips a null object.
        this.putBasicAnalysisInfoToRedis(basicAnalysisInfo,workId,schoolId,transcriptId);
        return basicAnalysisInfo;
    }

    /**
     * 获取众数：出现次数最多的数
     * @param dataList
     * @return
     *
     */
    private String getManyNumber(List<Double> dataList){
        List<Double> list = new ArrayList<>();

        // Counts runs of equal adjacent values, so it finds the true mode only on sorted input,
        // and all values tied for the longest run are kept. For example, [80, 80, 90, 90, 95]
        // gives "80.0,90.0".
        if(null != dataList && !dataList.isEmpty()){
            int historyMax = 0;
            int max =0;
            Double last = dataList.get(0);
            for (Double current : dataList) {
                // The first element always matches the seed value, so the first run starts at a
                // count of 1.
                if (current.equals(last)) {
                    max += 1;
                } else {
                    // When a run ends, it replaces the candidates if longer, or joins them if
                    // equally long.
                    if (max > historyMax) {
                        list.clear();
                        list.add(last);
                        historyMax = max;
                    } else if (max == historyMax) {
                        list.add(last);
                    }
                    max = 1;
                }
                last = current;
            }
            // The final run never hits the else branch inside the loop, so it has to be compared
            // separately here.
            if (max > historyMax) {
                list.clear();
                list.add(last);
                historyMax = max;
            } else if (max == historyMax) {
                list.add(last);
            }
            log.info("众数：{}，出现次数：{}", list.toString(), historyMax);
        }
        // An empty or null list gives an empty string.
        return StringUtils.join(list,",");
    }

    /**
     * 获取中位数：正序排列后，最中间的数。如果是偶数，中间两位数求平均，非偶数，取最中间值
     * @param dataList
     * @return
     */
    private String medianNum(List<Double> dataList){
        if(dataList != null && !dataList.isEmpty()){
            int size = dataList.size();
            // Takes the middle element(s) by position without sorting, so the list must already be
            // ascending. Size 5 picks index 2; size 4 averages indexes 1 and 2.
            if(size%2 != 0){
                // The integer division already floors the index, so Math.floor does not change it.
                Double index = Math.floor(size/2);
                int i = index.intValue();
                return String.valueOf(dataList.get(i));
            }else{
                int index = size/2;
                return String.valueOf((dataList.get(index-1) + dataList.get(index))/2.0);
            }
        }else{
            return "";
        }
    }

    /**
     * 标准差
     * @param scoreList
     * @param avg
     * @return
     */
    public String getStandardDeviation(List<Double> scoreList,Double avg){
        if(scoreList != null && !scoreList.isEmpty()){
            // AtomicReference is used only because a lambda cannot reassign a local; the forEach
            // is sequential.
            AtomicReference<Double> d=new AtomicReference<Double>(0d);
            int size = scoreList.size();
            scoreList.forEach(score -> {
                // Adds the squared deviation of each score from the supplied average.
                d.updateAndGet(v -> v + Math.pow(score - avg, 2));
            });
            BigDecimal b1 = new BigDecimal(String.valueOf(d.get()));
            // This is the population variance (dividing by n, not n - 1), rounded to two places
            // before the square root. For example, [70, 90] with average 80 gives 200 / 2 =
            // 100.00, and a result of "10.00".
            BigDecimal b2 = b1.divide(new BigDecimal(String.valueOf(size)),2, RoundingMode.HALF_UP);
            // The square root is rounded again to two places HALF_UP. An empty or null list
            // returns an empty string.
            BigDecimal bg = new BigDecimal(String.valueOf(Math.sqrt(b2.doubleValue()))).setScale(2, RoundingMode.HALF_UP);
            return bg.toString();
        }else{
            return "";
        }
    }

    private String getLowNumber(List<QuestionScoringRate> list){
        if(list != null && !list.isEmpty()){
            List<Integer> resultList =new ArrayList<>();
            List<QuestionScoringRate> tempList = new ArrayList<>();
            tempList.addAll(list);
            // The copy is sorted by scoring rate in ascending order, leaving the caller's list
            // untouched.
            tempList.sort(Comparator.comparing(QuestionScoringRate::getScoringRate));
            for (int i = 0; i < tempList.size(); i++) {
                // The three lowest rates are always taken, and later rows are added only while
                // their rate equals the third-lowest. For example, rates 10, 20, 30, 30, 40 return
                // the order numbers of the first four rows.
                if(i<3){
                    resultList.add(tempList.get(i).getOrderNumber());
                }else{
                    // The sort is ascending, so the first rate different from the third-lowest
                    // ends the scan.
                    if(tempList.get(i).getScoringRate().equals(tempList.get(2).getScoringRate())){
                        resultList.add(tempList.get(i).getOrderNumber());
                    }else{
                        break;
                    }
                }
            }
            return StringUtils.join(resultList,",");
        }
        return "";
    }

    /**
     * 班级的班级内学生分数柱状图
     * @param form
     * @return
     */
    @Override
    public ScoreClassLineDto getUserClassScoreLineInfo(ExamAnalyseReportFormExt form) {
        ScoreClassLineDto scoreLineDto=new ScoreClassLineDto();
        long workId = form.getWorkId();
        long classId = form.getClassId();
        long[] classIds = form.getGradeClassIds();
        List<Long> releaseId = this.getReleaseId(workId, classIds);
        // The grade aggregate is used only to carry the full score for the class histogram.
        GradeScoreAnalysisDto basicAnalysisInfo = answerBaseService.getGradeBasicAnalysisInfo(workId,classIds,releaseId);
        QuestionScoreInfoDto questionInfo = questionRelateBaseService.getAllQuestionScoreInfoByWorkId(workId);
        // Only this class's scores are bucketed, and the full score comes straight from the
        // question relations instead of the Redis cache.
        List<Double> userScoreList = answerBaseService.getUserScoreByClassId(workId,classId,releaseId);
        if(basicAnalysisInfo != null && userScoreList!=null && !userScoreList.isEmpty() && questionInfo!=null && questionInfo.getFullScore() > 0){
            basicAnalysisInfo.setFullScore(questionInfo.getFullScore());
            basicAnalysisInfo.setQuestionCount(questionInfo.getNumber());
            scoreLineDto.setCount(userScoreList.size());
            double fullScore = basicAnalysisInfo.getFullScore();
            List<ScoreClassDto> list=new ArrayList<>();
            // Uses the same 10-point buckets and consuming ascending scan as getUserScoreLineInfo,
            // with the top bucket holding scores equal to the full score.
            for (int i = 0; i < fullScore; i += 10) {
                Double nextNum = i+10 >= fullScore ? fullScore :(double)(i+10);
                ScoreClassDto scoreScopeDto=new ScoreClassDto();
                scoreScopeDto.setClassScope(i+"-"+nextNum.intValue());
                for (Iterator<Double > it = userScoreList.iterator(); it.hasNext(); ) {
                    Double next = it.next();
                    if(i <= next && next < nextNum){
                        scoreScopeDto.add();
                        it.remove();
                    }else{
                        if(next.equals(fullScore)){
                            if (nextNum.equals(fullScore)) {
                                scoreScopeDto.add();
                                it.remove();
                            }else{
                                break;
                            }
                        }else{
                            break;
                        }
                    }
                }
                list.add(scoreScopeDto);
                scoreLineDto.setData(list);
            }
        }else{
            log.error("workId为:{}的年级报告成绩直方图生成出错，试卷满分不大于0或者学生作答为空",workId);
        }
        return scoreLineDto;
    }

    @Override
    public List<QuestionScoreRateDto> getClassQuestionScoringRateLineInfo(long workId, long[] gradeClassIds, long classId) {
        // The release ids cover the whole grade, while the class id picks the single class whose
        // rates are compared.
        List<Long> releaseId = this.getReleaseId(workId, gradeClassIds);
        return answerBaseService.getQuestionScoringRateList(workId,gradeClassIds,classId,releaseId);
    }

    /**
     * 通过发布任务ids获取学生的答题卡内容
     * @param releaseIdList
     * @return
     */
    public List<StudentScoreInfoDto> getStudentAnswerSumByReleaseIds(List<Long> releaseIdList) {
        // Direct delegation to the answer store for per-student score rows of the given releases.
        return answerBaseService.getStudentAnswerSumByReleaseIds(releaseIdList);
    }

    /**
     * Every report method scopes its aggregates with this list, so a work with no releases for the
     * classes leaves each aggregate without any release to match.
     */
    public List<Long> getReleaseId(long workId, long[] classIds) {
        return releaseBaseService.getReleaseId(workId, classIds);
    }
}
