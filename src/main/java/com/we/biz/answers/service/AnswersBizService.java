/*
 * Builds answer statistics for one released assignment: a tally for each question and a result row
 * for each student, with enclosure images and fill-in-the-blank grading attached to each answer
 * record. getUserQuestionAnswerCall is the main path. It loads the release's tasks, every answer
 * record of the release (each enriched through getAnswerDtos) and the work's question relations,
 * then passes them to questionAnswerDtoList and userTaskAnswerDtoList. Both builders filter tasks
 * by state, so submission counts and rates depend on the same task map. The remaining public
 * methods check their parameters and hand counting or score analysis to base services.
 */
package com.we.biz.answers.service;

import com.weltato.fileserver.service.FilePathService;
import com.weltato.fileserver.util.OffLineUtil;
import com.we.base.common.enums.question.QuestionBaseTypeEnum;
import com.we.base.enclosure.dto.EnclosureDto;
import com.we.base.enclosure.dto.EnclosureMarkingDto;
import com.we.base.enclosure.param.EnclosureParam;
import com.we.base.enclosure.service.IEnclosureMarkingBaseService;
import com.we.base.release.dto.ReleaseTaskDto;
import com.we.base.release.service.IReleaseBaseService;
import com.we.base.user.dto.UserDetailDto;
import com.we.base.utils.rate.RateUtil;
import com.we.biz.answers.dto.AnswersDetailBizDto;
import com.we.biz.answers.dto.EnclosuresMarkingBizDto;
import com.we.biz.answers.dto.QuestionAnswerDto;
import com.we.biz.answers.dto.UserQuestionAnswerCallDto;
import com.we.biz.answers.dto.UserTaskAnswerDto;
import com.we.core.common.util.CollectionUtil;
import com.we.core.common.util.ExceptionUtil;
import com.we.core.common.util.Util;
import com.we.core.db.util.BeanTransferUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.DoubleSummaryStatistics;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import net.weltato.business.matching.dto.AnswerCorrectMoreJsonDto;
import net.weltato.business.matching.dto.AnswerDto;
import net.weltato.business.matching.dto.QuestionRelateDto;
import net.weltato.business.matching.dto.QuestionScoreInfoDto;
import net.weltato.business.matching.enums.AnswerCorrectEnum;
import net.weltato.business.matching.enums.MatchingExercisesStateEnum;
import net.weltato.business.matching.param.base.AnswerCompleteCountParam;
import net.weltato.business.matching.param.base.AnswerCorrectingCountParam;
import net.weltato.business.matching.param.base.AnswerParam;
import net.weltato.business.matching.service.IAnswerBaseExtService;
import net.weltato.business.matching.service.IAnswerBaseService;
import net.weltato.business.matching.service.IAnswerCorrectMoreBaseService;
import net.weltato.business.matching.service.IQuestionRelateBaseService;
import net.weltato.report.dto.ClassUseNumDto;
import net.weltato.work.dto.QuestionCommonDetailDto;
import net.weltato.work.dto.ScoreAnalysisInfoDto;
import net.weltato.work.form.ExamAnalyseReportForm;
import net.weltato.work.service.IEnclosureBizService;
import net.weltato.work.service.IQuestionBizService;

import org.nutz.json.Json;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 答题记录相关
 */
@Service
public class AnswersBizService extends AbstractAnswersBizService implements IAnswersBizService {

    private static final Logger log = LoggerFactory.getLogger(AnswersBizService.class);

    @Autowired
    private IAnswerBaseExtService answerBaseExtService;

    @Autowired
    private IAnswerBaseService answerBaseService;

    @Autowired
    private IAnswerCorrectMoreBaseService answerCorrectMoreBaseService;

    @Autowired
    private IEnclosureBizService enclosureBizService;

    /**
     * Supplies teacher marking images keyed by fromId, which setAnswerEnclosureNew matches against
     * the id of the answer enclosure being annotated.
     */
    @Autowired
    private IEnclosureMarkingBaseService enclosureMarkingBaseService;

    @Autowired
    private IQuestionBizService questionBizService;

    /**
     * Turns converted marking-image paths into the URLs placed in each marking record's path.
     */
    @Autowired
    private FilePathService filePathService;
    @Autowired
    private IReleaseBaseService releaseBaseService;

    @Autowired
    private IQuestionRelateBaseService questionRelateBaseService;

    @Override
    public UserQuestionAnswerCallDto getUserQuestionAnswerCall(AnswerParam param) {
        //结果对象
        UserQuestionAnswerCallDto userQuestionAnswerCallDto = new UserQuestionAnswerCallDto();

        //查询任务和组装map
        Map<Long, ReleaseTaskDto> taskMap = getReleaseTaskMap(param.getReleaseId());
        //查询作答
        AnswerParam answerParam = new AnswerParam();
        // Only the release id is copied, so answers of every user in the release are loaded,
        // whatever other fields the caller set on param.
        answerParam.setReleaseId(param.getReleaseId());
        List<AnswersDetailBizDto> answerDtos = getAnswerDtos(answerParam);

        //查询题目
        List<QuestionRelateDto> questionRelateList = getQuestionRelateDtosExceptParentByWorkId(param.getWorkId());

        // With no answers the method returns before question details are queried, so
        // questionCommonDetailDtos stays unset and both lists are empty rather than null.
        if (Util.isEmpty(answerDtos)) {
            userQuestionAnswerCallDto.setQuestionAnswerDtos(new ArrayList<>());
            userQuestionAnswerCallDto.setUserTaskAnswerDtos(new ArrayList<>());
            return userQuestionAnswerCallDto;
        }
        //班级用户对象map
        AnswersDetailBizDto answersDetailBizDto = answerDtos.get(0);
        // User details come only from the first answer's class, so students outside that class
        // later get no name or avatar.
        Map<Long, UserDetailDto> userDetailDtosMap = getUserDetailDtosMap(answersDetailBizDto.getClassId());

        // 整理该题(包含子题)所有作答记录
        getAnswerBuildDtos(answerDtos, questionRelateList, userDetailDtosMap);

        //查询试题对应信息
        List<QuestionCommonDetailDto> questionCommonDetailDtos = questionBizService.getQuestionCommonDetailDtos(questionRelateList);
        // Collectors.toMap has no merge function here, so two details with the same id throw
        // IllegalStateException.
        Map<Long, QuestionCommonDetailDto> questionCommonDetailDtoMap = questionCommonDetailDtos.parallelStream().collect(Collectors.toMap(p -> p.getId(), p -> p));
        //设置试题详情
        userQuestionAnswerCallDto.setQuestionCommonDetailDtos(questionCommonDetailDtos);
        //设置多小题答题量
        List<QuestionAnswerDto> questionAnswerDtos = questionAnswerDtoList(taskMap, answerDtos, questionRelateList, questionCommonDetailDtoMap, param.getSort());
        userQuestionAnswerCallDto.setQuestionAnswerDtos(questionAnswerDtos);
        //组装用户任务作答关系
        List<UserTaskAnswerDto> userTaskAnswerDtos = userTaskAnswerDtoList(taskMap, answerDtos, userDetailDtosMap);
        userQuestionAnswerCallDto.setUserTaskAnswerDtos(userTaskAnswerDtos);
        return userQuestionAnswerCallDto;
    }

    /**
     * 任务用户作答记录
     *
     * @param taskMap
     * @param answerDtos
     * @param userDetailDtosMap
     * @return
     */
    public List<UserTaskAnswerDto> userTaskAnswerDtoList(Map<Long, ReleaseTaskDto> taskMap, List<AnswersDetailBizDto> answerDtos, Map<Long, UserDetailDto> userDetailDtosMap) {
        //组装用户任务作答关系
        List<UserTaskAnswerDto> userTaskAnswerDtos = CollectionUtil.list();
        // Answers are grouped by creator id so each task's user can find their own records; the
        // grouped lists are later sorted in place.
        Map<Long, List<AnswersDetailBizDto>> collectUserList = answerDtos.parallelStream().collect(Collectors.groupingBy(AnswerDto::getCreaterId, Collectors.toList()));
        // Only tasks whose state is at least LEARNED produce a row, so students who have not
        // reached that state are absent from the result.
        taskMap.entrySet().stream().filter(p -> (p.getValue().getState() >= MatchingExercisesStateEnum.LEARNED.intKey())).forEach(e -> {
            ReleaseTaskDto releaseTaskDto = e.getValue();
            UserTaskAnswerDto userTaskAnswerDto = new UserTaskAnswerDto();
            //任务用户信息
            UserDetailDto userDetailDto = userDetailDtosMap.get(e.getKey());
            // User details are looked up by the task map's key, while answers below are looked up
            // by the task's userId; a missing detail leaves name and avatar null.
            if (!Util.isEmpty(userDetailDto)) {
                userTaskAnswerDto.setStudentName(userDetailDto.getFullName());
                userTaskAnswerDto.setStudentAvatar(userDetailDto.getAvatar());
            }
            //设置用户答题信息
            userTaskAnswerDto.setUpdateTime(releaseTaskDto.getUpdateTime());
            userTaskAnswerDto.setUseTime(releaseTaskDto.getUseTime());
            userTaskAnswerDto.setUserId(releaseTaskDto.getUserId());
            userTaskAnswerDto.setState(releaseTaskDto.getState());
            userTaskAnswerDto.setTaskId(releaseTaskDto.getId());

            //用户答题信息
            if (!Util.isEmpty(collectUserList)) {
                // Null when the user has no answer records; the row is still added, with its
                // answer list set to null.
                List<AnswersDetailBizDto> answerList = collectUserList.get(releaseTaskDto.getUserId());
                // Subjective answers with correct values 0, 1 and 2 give one unmarked and two
                // marked; objective answers count in neither. The total score sums gainScore over
                // all of the user's answers of every type.
                if (!Util.isEmpty(answerList)) {
                    //主观题已批阅数量
                    long count = getSubjectiveMarkingCount(answerList, ">", 0);
                    userTaskAnswerDto.setSubjectiveMarkingNum(count);
                    //主观题未批阅数量
                    long countNo = getSubjectiveMarkingCount(answerList, "=", 0);
                    userTaskAnswerDto.setSubjectiveNoMarkingNum(countNo);
                    //总得分
                    Double allGainScore = answerList.parallelStream().collect(Collectors.summingDouble(AnswerDto::getGainScore));
                    userTaskAnswerDto.setGainScore(allGainScore);
                }
                // Sorts the shared list by orderNumber in place, so the same list inside
                // collectUserList is reordered too.
                if (answerList != null) {
                    answerList.sort(Comparator.comparingInt(AnswerDto::getOrderNumber));
                }
                userTaskAnswerDto.setUserAnswerList(answerList);
            }

            userTaskAnswerDtos.add(userTaskAnswerDto);
        });

        // Rows are ordered by userId at the end because iteration over taskMap gives no fixed
        // order.
        userTaskAnswerDtos.sort(Comparator.comparing(UserTaskAnswerDto::getUserId));
        return userTaskAnswerDtos;
    }

    /**
     * 按批阅状态统计主观题数量
     *
     * @param answerList
     * @param symbol
     * @param correctType
     * @return
     */
    private long getSubjectiveMarkingCount(List<AnswersDetailBizDto> answerList, String symbol, int correctType) {
        // The null check on baseType must stay before equals, otherwise an answer without a base
        // type would throw NullPointerException inside the parallel stream.
        return answerList.parallelStream().filter(p -> symbol(p.getCorrect(), symbol, correctType)).filter(p -> p.getBaseType() != null).filter(p -> p.getBaseType().equals(QuestionBaseTypeEnum.SUBJECTIVE.key())).count();
    }

    /**
     * * 符号验证
     *
     * @param correct
     * @param symbol
     * @param correctType
     * @return
     */
    private boolean symbol(int correct, String symbol, int correctType) {
        // Only "=", ">" and ">=" are recognized; any other symbol returns false for every answer,
        // which makes the count zero.
        if (symbol.equals("=") && correct == correctType) {
            return true;
        }
        if (symbol.equals(">") && correct > correctType) {
            return true;
        }
        if (symbol.equals(">=") && correct >= correctType) {
            return true;
        }
        return false;
    }


    @Override
    public List<QuestionAnswerDto> questionAnswerDtoList(Map<Long, ReleaseTaskDto> taskMap, List<AnswersDetailBizDto> answerDtos, List<QuestionRelateDto> questionRelateList, Map<Long, QuestionCommonDetailDto> questionCommonDetailDtoMap, int sort) {
        List<QuestionAnswerDto> questionAnswerDtos = new ArrayList();
        //总的提交数
        int submitCount = new Long(taskMap.entrySet().parallelStream().filter(p -> (p.getValue().getState() >= MatchingExercisesStateEnum.LEARNED.intKey())).count()).intValue();
        // submitCount, computed just above, counts tasks with state at least LEARNED and is the
        // same denominator for every question; answers are grouped by question id for the loop.
        Map<Long, List<AnswersDetailBizDto>> collectQuestionList = answerDtos.parallelStream().collect(Collectors.groupingBy(AnswerDto::getQuestionId, Collectors.toList()));
        //试卷小题作答记录
        for (QuestionRelateDto questionRelateDto : questionRelateList) {
            QuestionAnswerDto questionAnswerDto = new QuestionAnswerDto();
            //试题Id
            questionAnswerDto.setQuestionId(questionRelateDto.getQuestionId());
            //小题全部答题记录
            List<AnswersDetailBizDto> answerList = collectQuestionList.get(questionRelateDto.getQuestionId());
            // Every related question must have at least one answer record, otherwise a business
            // exception aborts the whole report.
            if (Util.isEmpty(answerList)) {
                throw ExceptionUtil.bEx(questionRelateDto.getQuestionId() + "没有此题");
            }
            questionAnswerDto.setUserAnswerList(answerList);

            //未批阅数
            List<AnswersDetailBizDto> noMarkingList = getFilterList(answerList, taskMap, AnswerCorrectEnum.DEFAULT.intKey());
            // Unmarked answers are those with correct equal to DEFAULT whose creator has a task
            // with state at least 3; answers from users with no task in taskMap are dropped.
            questionAnswerDto.setNoMarkingCount(noMarkingList.size());

            //已批阅正确的数量
            List<AnswersDetailBizDto> rightList = getFilterList(answerList, taskMap, AnswerCorrectEnum.RIFGHT.intKey());
            //设置试题类型
            QuestionCommonDetailDto questionCommonDetailDto = null;
            // Type fields are set only when the detail map is non-empty; once it is, a question
            // missing from it throws through checkEmpty.
            if(!Util.isEmpty(questionCommonDetailDtoMap)) {
                questionCommonDetailDto = questionCommonDetailDtoMap.get(questionRelateDto.getQuestionId());
                //判断试题是否存在
                this.checkEmpty(questionRelateDto, questionCommonDetailDto);

                questionAnswerDto.setTypeCode(questionCommonDetailDto.getTypeCode());
                questionAnswerDto.setBaseType(questionCommonDetailDto.getBaseType());
            }
            //正确率 正确的总数/总提交数
            int correctRate=0;
            //主观题
            if(questionCommonDetailDto != null && QuestionBaseTypeEnum.SUBJECTIVE.key().equals(questionCommonDetailDto.getBaseType())){
                //正确的总数/（总提交数-未批阅数）
                correctRate = getCorrectRate(rightList.size(), submitCount - noMarkingList.size());
            }else{
                //正确的总数/总提交数
                correctRate = getCorrectRate(rightList.size(), submitCount);
            }
           
            // Subjective questions divide by marked submissions only: 3 right, 10 submitted and 4
            // unmarked give 3 / 6 = 50. Other types divide by all submissions: 3 right of 10 give
            // 30.
            questionAnswerDto.setCorrectRate(correctRate);
            //答案得分率
            DoubleSummaryStatistics sum = answerList.parallelStream().collect(Collectors.summarizingDouble(AnswerDto::getGainScore));
            // The total gained score is divided by the maximum reachable score; for example 45
            // points gained on a 5-point question with 10 submissions give 45 / 50 = 0.9, which
            // RateUtil.getHundredRate then converts.
            questionAnswerDto.setGainScoreRate(RateUtil.getHundredRate(sum.getSum() / (questionRelateDto.getScore() * submitCount)));
            //排序
            questionAnswerDto.setOrderNumber(questionRelateDto.getOrderNumber());
            //小题序号
            questionAnswerDto.setOrderQuestionNo(questionRelateDto.getOrderQuestionNo());
            // 父id
            questionAnswerDto.setParentQuestionId(questionRelateDto.getParentQuestionId());
            //未批阅数量
            questionAnswerDto.setNoMarkingCount(noMarkingList.size());
            //变更提交数量
            questionAnswerDto.setSubmitCount(submitCount);
            //变更阅卷数量
            questionAnswerDto.setMarkingCount(submitCount - noMarkingList.size());
            // markingCount is submitCount minus unmarked answers, so 10 submissions with 4
            // unmarked give 6.
            questionAnswerDtos.add(questionAnswerDto);
        }
        // Reorders the finished list in place; any sort value other than 1 or 2 keeps the order of
        // questionRelateList.
        sort(sort, questionAnswerDtos);
        return questionAnswerDtos;
    }

    /**
     * 1 sorts by correct rate from highest to lowest; 2 sorts by ascending orderQuestionNo; other
     * values leave the list untouched.
     */
    private void sort(int sort, List<QuestionAnswerDto> questionAnswerDtoDtos) {
        //默认传递和为空都为默认排序小题顺序
        if (sort == 1) {
            //正确率
            questionAnswerDtoDtos.sort(Comparator.comparingDouble(QuestionAnswerDto::getCorrectRate).reversed());
        } else if (sort == 2) {
            //题号排序
            questionAnswerDtoDtos.sort(Comparator.comparingInt(QuestionAnswerDto::getOrderQuestionNo));
        }
    }

    /**
     * 根据条件进行过滤
     */
    public List<AnswersDetailBizDto> getFilterList(List<AnswersDetailBizDto> answerDtoList, Map<Long, ReleaseTaskDto> taskMap, int correctType) {
        // Keeps an answer only when its creator has a task in taskMap with state at least 3 and
        // its correct value equals correctType; the task is looked up twice per answer.
        return answerDtoList.stream().filter(p -> (!Util.isEmpty(taskMap.get(p.getCreaterId())) && taskMap.get(p.getCreaterId()).getState() >= 3)).filter(p -> p.getCorrect() == correctType).collect(Collectors.toList());
    }


    /**
     * Each answer record costs one enclosure query and one marking query, plus one correction
     * query for fill-in-the-blank answers, so run time grows with the number of answers.
     */
    @Override
    public List<AnswersDetailBizDto> getAnswerDtos(AnswerParam answerParam) {
        // The base records are converted to AnswersDetailBizDto so enclosure and correction data
        // can be attached to each one.
        List<AnswerDto> list = answerBaseService.getAnswerByParam(answerParam);
        List<AnswersDetailBizDto> answerDetailBizDtos = BeanTransferUtil.toList(list, AnswersDetailBizDto.class);

        answerDetailBizDtos.stream().forEach(p -> {
            //作答附件设置
            setAnswerEnclosureNew(p);
            //设置主观题批阅详情
            setAnswerCorrectMore(p);
        });

        return answerDetailBizDtos;
    }

    /**
     * 作答图片设置
     *
     * @param answerDetailBizDto
     */
    private void setAnswerEnclosureNew(AnswersDetailBizDto answerDetailBizDto) {
        // Enclosures are queried by answer id; when none exist the answer keeps no enclosure list
        // and no marking query is made.
        List<EnclosureDto> enclosureDtos = enclosureBizService.queryEnclosureList(new EnclosureParam(answerDetailBizDto.getId()));
        if (!Util.isEmpty(enclosureDtos)) {
            List<EnclosuresMarkingBizDto> enclosureMarkingBizDtos = BeanTransferUtil.toList(enclosureDtos, EnclosuresMarkingBizDto.class);
            //作答图片
            answerDetailBizDto.setAnswerEnclosures(enclosureMarkingBizDtos);
            // All enclosure ids of the answer are collected so their markings come back from a
            // single listByFromIds call.
            List<Long> fromIds = enclosureMarkingBizDtos.stream().map(EnclosureDto::getId).collect(Collectors.toList());
            //批阅图片
            Map<Long, List<EnclosureMarkingDto>> enclosureMarkingDtosMap = enclosureMarkingBaseService.listByFromIds(fromIds)
                    .stream().collect(Collectors.toMap(EnclosureMarkingDto::getFromId, p -> {
                        // Each marking record starts as a one-element list; the merge function
                        // below joins these lists when several markings share the same fromId.
                        ArrayList<EnclosureMarkingDto> enclosureMarkingDtos = new ArrayList<>();
                        String path = enclosureBizService.convertSuffix(p.getFileType(), p.getPath());
                        // The relative path is derived from the stored path before path is
                        // overwritten with the friendly URL on the next line; swapping the two
                        // would base it on the URL.
                        p.setRelativePath(OffLineUtil.convertSuffix(p.getPath()));
                        p.setPath(filePathService.GetOriginFriendlyURLString(path));
                        enclosureMarkingDtos.add(p);
                        return enclosureMarkingDtos;
                    }, (a, b) -> {
                        // Joining into the first list keeps every marking of an enclosure instead
                        // of failing on duplicate keys.
                        a.addAll(b);
                        return a;
                    }));

            // Enclosures without any marking get null as their marking list.
            for (EnclosuresMarkingBizDto enclosureDto : enclosureMarkingBizDtos) {
                enclosureDto.setMarkingEncloures(enclosureMarkingDtosMap.get(enclosureDto.getId()));
            }
        }
    }

    /**
     * 作答批阅详情
     *
     * @param answerDetailBizDto
     */
    private void setAnswerCorrectMore(AnswersDetailBizDto answerDetailBizDto) {
        // 填空题批阅设置
        if (!Util.isEmpty(answerDetailBizDto)) {
            // Only fill-in-the-blank answers carry per-blank correction JSON; every other base
            // type is left unchanged.
            if (QuestionBaseTypeEnum.FILLBLANK_OBJECTIVE.key().equals(
                    answerDetailBizDto.getBaseType())) {//填空题

                AnswerCorrectMoreJsonDto answerCorrectMoreDto = answerCorrectMoreBaseService
                        .getByAnswerId(answerDetailBizDto.getId());
                // The JSON list is copied only when a correction record exists and its list is
                // non-empty, so otherwise the answer keeps its current value.
                if (!Util.isEmpty(answerCorrectMoreDto)
                        && !Util.isEmpty(answerCorrectMoreDto.getCorrectJsonObjectList())) {
                    answerDetailBizDto.setCorrectJsonObjectList(answerCorrectMoreDto.getCorrectJsonObjectList());
                }
            }
        }
    }

    /**
     * 判断试题是否存在
     * @param questionRelateDto
     * @param questionCommonDetailDto
     */
    private void checkEmpty(QuestionRelateDto questionRelateDto, QuestionCommonDetailDto questionCommonDetailDto) {
        // A question relation with no matching detail aborts the report with a business exception
        // that names the question id.
        if (Util.isEmpty(questionCommonDetailDto)) {
            throw ExceptionUtil.bEx(questionRelateDto.getQuestionId() + "题目信息不存在");
        }
    }

    /**
     * 获取整数百分比
     * 因为需要浮点数运算 四舍五入所以这里特殊处理
     * @param rightCount
     * @param submitCount
     * @return
     */
    public int getCorrectRate(int rightCount, int submitCount) {
        // Returns 0 when either count is zero, which also avoids dividing by zero; for example 2
        // right of 3 give 66.67, rounded to 67.
        int correctRate=0;
        if(rightCount!= 0 && submitCount != 0) {
            // rightCount is cast to float before dividing so the quotient is not truncated by
            // integer division to 0.
            float r = (float) rightCount / submitCount * 100;
            correctRate=Math.round(r);
        }
        return correctRate;
    }

    /**
     * Only the parameter object and both dates are required; classIds are not checked here, unlike
     * in answerCompleteCount.
     */
    @Override
    public List<ClassUseNumDto> answerCorrectingCount(AnswerCorrectingCountParam answerCorrectingCountParam) {
        log.info("AnswersBizService answerCorrectingCount answerCorrectingCountParam:" + answerCorrectingCountParam);
        // Each missing value throws a business exception naming that parameter, before any query
        // runs.
        if (Util.isEmpty(answerCorrectingCountParam)) {
            throw ExceptionUtil.bEx("参数缺失:answerCorrectingCountParam is null");
        }
        if (Util.isEmpty(answerCorrectingCountParam.getStartDate())) {
            throw ExceptionUtil.bEx("参数缺失:startDate null");
        }
        if (Util.isEmpty(answerCorrectingCountParam.getEndDate())) {
            throw ExceptionUtil.bEx("参数缺失:endDate null");
        }

        AtomicInteger initData = new AtomicInteger(0);
        //查询数量
        List<ClassUseNumDto> classUseNumDtos = answerBaseExtService.answerCorrectingCount(answerCorrectingCountParam);
        return classUseNumDtos;
    }

    @Override
    public List<ClassUseNumDto> answerCompleteCount(AnswerCompleteCountParam answerCompleteCountParam) {
        log.info("AnswersBizService answerCompleteCount answerCompleteCountParam:" + answerCompleteCountParam);
        if (Util.isEmpty(answerCompleteCountParam)) {
            throw ExceptionUtil.bEx("参数缺失:answerCompleteCountParam is null");
        }
        if (Util.isEmpty(answerCompleteCountParam.getStartDate())) {
            throw ExceptionUtil.bEx("参数缺失:startDate null");
        }
        if (Util.isEmpty(answerCompleteCountParam.getEndDate())) {
            throw ExceptionUtil.bEx("参数缺失:endDate null");
        }
        // Also rejects a missing or empty classIds list, so the count is always limited to given
        // classes.
        if (Util.isEmpty(answerCompleteCountParam.getClassIds()) || answerCompleteCountParam.getClassIds().size() == 0) {
            throw ExceptionUtil.bEx("参数缺失:classIds null");
        }
        // The counting itself is done by the base service; the result is returned without change.
        return answerBaseExtService.answerCompleteCount(answerCompleteCountParam);
    }

    /**
     * Resolves the release ids for the work and classes first, then asks the base service for the
     * score analysis restricted to those releases.
     */
    @Override
    public ScoreAnalysisInfoDto getBasicAnalysisInfo(ExamAnalyseReportForm form) {
        List<Long> releaseId = getReleaseId(form.getWorkId(), form.getClassIds());
        log.info("根据workid" + form.getWorkId() + "classIds==" +
                Json.toJson(form.getClassIds()) + "得releaseId是" + releaseId);
        ScoreAnalysisInfoDto bacicAnalysisInfo = answerBaseService.getBasicAnalysisInfo(
                form.getWorkId(), form.getClassIds(), releaseId);

        // The work's full score comes from its question relations, independent of the classes in
        // form.
        QuestionScoreInfoDto questionInfo = questionRelateBaseService.getAllQuestionScoreInfoByWorkId(form.getWorkId());

        // Sum is set to the full score only when both results are non-null; otherwise the analysis
        // is returned as the base service gave it, possibly null.
        if (null != bacicAnalysisInfo && questionInfo != null) {
            bacicAnalysisInfo.setSum(questionInfo.getFullScore());
        }
        return bacicAnalysisInfo;
    }

    /**
     * Passes the work id and class ids to the release service and returns its list unchanged.
     */
    private List<Long> getReleaseId(long workId, long classIds[]) {
        return releaseBaseService.getReleaseId(workId, classIds);
    }


}
