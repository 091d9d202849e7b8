/*
 * Serves the wrong-question book. It provides per-class statistics for knowledge points, practice
 * exercises built from wrong questions or knowledge relations, self-recorded wrong questions, and
 * wrong-question lists and counts for students and teachers. Reads come mostly from
 * IWrongBookBaseService and are enriched with names from the knowledge, navigation, error type,
 * ability and cache services. The exercise builders write in a fixed order: the work, then the
 * exercise, then the question relation rows, because each step needs the id stored by the one
 * before. No state is kept between calls beyond the injected services, but several methods change
 * the form they receive: they split knowledge codes, widen dates, or fill in the creator, term and
 * subject.
 */
package net.weltato.work.service;

import com.weltato.fileserver.service.FileHtmlService;
import com.weltato.fileserver.service.FilePathService;
import com.weltato.fileserver.service.FileSaveBizService;
import com.we.base.classes.dto.ClassDto;
import com.we.base.common.enums.ModuleTypeEnum;
import com.we.base.common.enums.ObjectTypeEnum;
import com.we.base.common.enums.question.FileTypeEnum;
import com.we.base.common.enums.question.LabelTypeEnum;
import com.we.base.common.enums.question.QuestionBaseTypeEnum;
import com.we.base.common.enums.question.QuestionDiffEnum;
import com.we.base.enclosure.dto.EnclosureDto;
import com.we.base.enclosure.service.IEnclosureBaseService;
import com.we.base.subject.dto.SubjectDto;
import com.we.base.user.dto.UserDetailDto;
import com.we.base.utils.rate.RateUtil;
import com.we.base.utils.stream.LambdaUtil;
import com.we.core.common.util.BeanUtil;
import com.we.core.common.util.CollectionUtil;
import com.we.core.common.util.DateUtil;
import com.we.core.common.util.EnumUtil;
import com.we.core.common.util.ExceptionUtil;
import com.we.core.common.util.RandomUtil;
import com.we.core.common.util.Util;
import com.we.core.db.page.Page;
import com.we.core.db.util.BeanTransferUtil;
import com.we.core.web.annotation.NotValid;
import com.we.service.ClassCacheUtilService;
import com.we.service.TermSubjectCacheService;
import com.we.service.UserCacheService;
import com.we.sso.client.util.SessionLocal;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.Set;
import java.util.stream.Collectors;

import net.weltato.base.pquestion.dto.PersonKnowledgeRelateDto;
import net.weltato.base.pquestion.dto.PsersonQuestionDto;
import net.weltato.base.pquestion.param.PersonKnowledgeRelateAddParam;
import net.weltato.base.pquestion.param.PersonKnowledgeRelateParam;
import net.weltato.base.pquestion.param.PersonNavigationRelateAddParam;
import net.weltato.base.pquestion.service.IPersonKnowledgeRelateBaseService;
import net.weltato.base.pquestion.service.IPersonQuestionBaseService;
import net.weltato.biz.pquestion.IPersonQuestionBizService;
import net.weltato.biz.pquestion.param.PersonQuestionBizAddParam;
import net.weltato.business.exercise.dto.ExerciseDto;
import net.weltato.business.exercise.dto.QuestionRelateDto;
import net.weltato.business.exercise.service.SmallExerciseBaseService;
import net.weltato.business.exercise.service.SmallQuestionRelateBaseService;
import net.weltato.business.matching.dto.AnswerDto;
import net.weltato.business.matching.enums.LosingScoreLevelEnum;
import net.weltato.business.matching.service.IAnswerBaseService;
import net.weltato.common.question.dto.AbilityMethodStructureDto;
import net.weltato.common.question.dto.LabelDto;
import net.weltato.common.question.service.CqTypeLabelRelateBaseService;
import net.weltato.common.question.service.IAbilityMethodStructureBaseService;
import net.weltato.identify.dto.KnowledgeIdentifyDto;
import net.weltato.identify.param.KnowledgeNameForm;
import net.weltato.identify.service.IIdentifyTopicService;
import net.weltato.integration.enums.ThirdpartTypeEnum;
import net.weltato.work.dto.ExerciseCommonDto;
import net.weltato.work.dto.QuestionCommonDetailDto;
import net.weltato.work.dto.WorkDto;
import net.weltato.work.dto.common.DateRangeDto;
import net.weltato.work.dto.common.WeekRangeDto;
import net.weltato.work.dto.identify.IdentifyExistWrongDto;
import net.weltato.work.dto.question.QuestionUnionPrimaryKey;
import net.weltato.work.dto.wrong.StuedntWrongQuestionAnswer;
import net.weltato.work.dto.wrong.TeacherWrongTodayCount;
import net.weltato.work.dto.wrong.WrongQuestionStudentDto;
import net.weltato.work.form.wrong.DateHelper;
import net.weltato.work.form.wrong.ErrorSelfExerciseForm;
import net.weltato.work.form.wrong.SimilarExerciseForm;
import net.weltato.work.form.wrong.WrongBizAddUpdateForm;
import net.weltato.work.form.wrong.WrongBizListForm;
import net.weltato.work.form.wrong.WrongIdentifyedAddForm;
import net.weltato.work.form.wrong.WrongQuestionForm;
import net.weltato.work.param.WorkAddForm;
import net.weltato.wrong.dao.WrongBookBaseDao;
import net.weltato.wrong.dto.AbilityMethodLosingScore;
import net.weltato.wrong.dto.DiffLosingScore;
import net.weltato.wrong.dto.ErrorTypeDto;
import net.weltato.wrong.dto.ErrorTypeNumberDto;
import net.weltato.wrong.dto.LosingScoreLevelDto;
import net.weltato.wrong.dto.StudentWrongMicroFilter;
import net.weltato.wrong.dto.UserLosingScore;
import net.weltato.wrong.dto.WrongBookDto;
import net.weltato.wrong.param.ClassKnowledgeLoginScoreForm;
import net.weltato.wrong.param.WrongBookListForm;
import net.weltato.wrong.service.IErrorTypeBaseService;
import net.weltato.wrong.service.IWrongBookBaseService;
import net.weltato.wrong.service.WrongMicrolectureBaseService;
import net.weltato.zhl.cloud.resource.dto.KnowledgeIdentifyResult;
import net.weltato.zhl.cloud.resource.dto.NodeBaseDto;
import net.weltato.zhl.cloud.resource.service.IKnowledgeService;
import net.weltato.zhl.cloud.resource.service.INavigationDubboService;
import net.weltato.zhl.cloud.resource.service.IResourceDubboCommonService;

import org.apache.commons.lang3.StringUtils;
import org.reflections.util.Utils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * @description：错题作业
 */
@Service
public class WrongWorkService implements IWrongWorkService {

    @Autowired
    IWrongBookBaseService wrongBookBaseService;

    /**
     * Used directly only by questionExistWrongBook, to look up wrong records by origin question id
     * and user instead of going through the base service.
     */
    @Autowired
    WrongBookBaseDao wrongBookBaseDao;

    @Autowired
    WrongMicrolectureBaseService wrongMicrolectureBaseService;

    @Autowired
    WrongBizService wrongBizService;
    @Autowired
    IErrorTypeBaseService errorTypeBaseService;
    @Autowired
    IAbilityMethodStructureBaseService abilityMethodStructureBaseService;
    @Autowired
    IWorkService workBaseService;

    @Autowired
    IQuestionBizService questionBizService;

    @Autowired
    SmallExerciseBaseService smallExerciseBaseService;
    @Autowired
    SmallQuestionRelateBaseService smallQuestionRelateBaseService;

    @Autowired
    IPersonKnowledgeRelateBaseService personKnowledgeRelateBaseService;

    @Autowired
    IEnclosureBaseService enclosureBaseService;

    @Autowired
    FileHtmlService fileHtmlService;
    @Autowired
    FileSaveBizService fileSaveBizService;

    @Autowired
    IPersonQuestionBizService personQuestionBizService;

    @Autowired
    IPersonQuestionBaseService personQuestionBaseService;

    @Autowired
    IKnowledgeService knowledgeService;


    @Autowired
    CqTypeLabelRelateBaseService cqTypeLabelRelateBaseService;

    @Autowired
    ClassCacheUtilService classCacheUtilService;

    @Autowired
    IResourceDubboCommonService resourceDubboCommonService;

    @Autowired
    IIdentifyTopicService identifyTopicService;
    @Autowired
    INavigationDubboService navigationDubboService;
    @Autowired
    UserCacheService userCacheService;
    @Autowired
    TermSubjectCacheService termSubjectCacheService;
    /**
     * Answer records: counted per class and question in wrongStudent, and matched to wrong entries
     * in listStuedntWrongQuestionAnswer.
     */
    @Autowired
    private IAnswerBaseService answerBaseService;
    /**
     * 文件路径
     */
    @Autowired
    private FilePathService filePathService;


    /**
     * 我的班级/知识点的得分水平
     *
     * @param form
     * @return
     */
    public List<LosingScoreLevelDto> queryClassKnowledgeLoginScoreLevel(ClassKnowledgeLoginScoreForm form) {
        //将知识免多的情况细分开：可能一个用户对应多个知识免
        this.splitMutipleKnowledge(form);

        // The form is split first, so a comma list in knowledgeCode reaches the query through
        // knowledgeCodeList. Each returned row carries one user's losing score.
        List<UserLosingScore> list = this.wrongBookBaseService.queryClassLosingScore(form);
        for (UserLosingScore userLosingScore : list) {
            // The level found for each score becomes the grouping key below. The result of
            // getByScore is used without a null check, so the code relies on every losing score
            // mapping to some level.
            LosingScoreLevelEnum level = LosingScoreLevelEnum.getByScore(userLosingScore.getLosingScore());
            userLosingScore.setLevelKey(level.key());
        }

        //开始进行分组
        List<LosingScoreLevelDto> target = new ArrayList<>();
        // One LosingScoreLevelDto is built per level that has at least one user, so levels without
        // users do not appear. For example, users A and B at level 1 and user C at level 3 give
        // two DTOs holding [A, B] and [C], each with the enum's description for its key.
        list.stream()
                .collect(Collectors.groupingBy(p -> p.getLevelKey())) //得到相关班级下学生得分情况的分组列表
                .entrySet()
                .stream()
                .forEach(p -> {
                    LosingScoreLevelDto dto = new LosingScoreLevelDto();
                    dto.setLevelKey(p.getKey());
                    dto.setLevelDesc(EnumUtil.getValue(LosingScoreLevelEnum.class, p.getKey()));
                    dto.setUserIdList(p.getValue()
                            .stream()
                            .map(n -> n.getUserId())
                            .collect(Collectors.toList()));
                    target.add(dto);
                });

        // groupingBy collects into a map whose iteration order is not defined, so the DTOs are
        // sorted by level key to give a stable ascending order to the caller.
        return target.stream()
                .sorted(Comparator.comparing(LosingScoreLevelDto::getLevelKey)) // 根据key排序
                .collect(Collectors.toList());
    }


    /**
     * 我的班级/知识免的能力
     *
     * @param form
     * @return
     */
    public List<AbilityMethodLosingScore> queryClassKnowledgeAbilityLosingScore(ClassKnowledgeLoginScoreForm form) {
        //将知识免多的情况细分开：可能一个用户对应多个知识免
        this.splitMutipleKnowledge(form);

        // The query returns ability ids and scores only; fillAbilityMethodName adds the display
        // name of each ability, or an empty name when the id is unknown.
        List<AbilityMethodLosingScore> list = wrongBookBaseService.queryClassKnowledgeAbilityLosingScore(form);
        return fillAbilityMethodName(list);
    }

    /**
     * 我的班级/知识点的方法
     *
     * @param form
     * @return
     */
    public List<AbilityMethodLosingScore> queryClassKnowledgeMethodLosingScore(ClassKnowledgeLoginScoreForm form) {
        // Same splitting step as the other class statistics, so a multi-code form is queried by
        // its list of codes.
        this.splitMutipleKnowledge(form);

        List<AbilityMethodLosingScore> list = wrongBookBaseService.queryClassKnowledgeMethodLosingScore(form);
        return fillAbilityMethodName(list);
    }

    /**
     * 我的班级/知识免的难度得分
     *
     * @param form
     * @return
     */
    public List<DiffLosingScore> queryClassKnowledgeDiffLosingScore(ClassKnowledgeLoginScoreForm form) {
        this.splitMutipleKnowledge(form);

        // The code of every QuestionDiffEnum constant is handed to the query together with the
        // form.
        List<String> allDiffCodeList = LambdaUtil.mapFieldList(Arrays.asList(QuestionDiffEnum.values()), p -> p.getCode());
        List<DiffLosingScore> list = wrongBookBaseService.queryClassKnowledgeDiffLosingScore(form, allDiffCodeList);
        for (DiffLosingScore diffLosingScore : list) {
            // Each row's code is turned back into its enum display name. The EnumUtil.get result
            // is dereferenced directly, so every returned code must exist in QuestionDiffEnum.
            // Losing scores are rounded to whole numbers: 12.5 becomes 13 and 12.4 becomes 12.
            diffLosingScore.setDiffName(EnumUtil.get(QuestionDiffEnum.class, diffLosingScore.getDiffCode()).getName());
            diffLosingScore.setLosingScore(Math.round(diffLosingScore.getLosingScore()));
        }
        return list;
    }

    /**
     * 我的班级/知识免的错题原因统计
     *
     * @param form
     * @return
     */
    public List<ErrorTypeNumberDto> queryClassKnowledgeErrorType(ClassKnowledgeLoginScoreForm form) {
        this.splitMutipleKnowledge(form);

        List<ErrorTypeNumberDto> list = wrongBookBaseService.queryClassKnowledgeErrorType(form);
        ErrorTypeDto errorTypeDto = null;
        for (ErrorTypeNumberDto errorTypeNumberDto : list) {
            // Only ids strictly between 0 and Integer.MAX_VALUE are looked up. Id 0, negative ids
            // and the maximum keep whatever name the query returned, and an id with no error type
            // record also leaves the name unchanged.
            if (errorTypeNumberDto.getErrorTypeId() > 0 && errorTypeNumberDto.getErrorTypeId() < Integer.MAX_VALUE) {
                errorTypeDto = this.errorTypeBaseService.get(errorTypeNumberDto.getErrorTypeId());
                if (!Util.isEmpty(errorTypeDto)) {
                    errorTypeNumberDto.setErrorTypeName(errorTypeDto.getName());
                }
            }
        }
        return list;
    }

    /**
     * 我的班级/知识免的错题数量分布统计
     *
     * @param form
     * @return
     */
    public List<Map<String, Object>> countClassKnowledgeNumber(WrongBizListForm form) {
        // WrongBizService turns the list form into a parameter map, the same conversion the
        // exercise builders use, and the counting query receives only that map.
        Map<String, Object> params = wrongBizService.getStringObjectMap(form);
        return this.wrongBookBaseService.countClassKnowledgeNumber(params);
    }

    /**
     * 根据知识点生成变式练习
     *
     * @param form
     * @return
     */
    public Object buildSimilarExercise(SimilarExerciseForm form) {
        int defalutExerciseQuestionNumber = form.getNumber();

        if (Util.isEmpty(form) || form.getNumber() < defalutExerciseQuestionNumber) {
            form.setNumber(defalutExerciseQuestionNumber);
        }

        //限制正式库白名单
        List<Integer> sourceList = Arrays.asList(ThirdpartTypeEnum.ZHL_QUESTION.getIntKey(),
                ThirdpartTypeEnum.YOUDAO_QUESTION.getIntKey(),
                ThirdpartTypeEnum.MOTK_QUESTION.getIntKey());

        // Only the knowledge code is set on the relation query, so the relation list depends on
        // that code alone.
        PersonKnowledgeRelateParam param = new PersonKnowledgeRelateParam();
        param.setKnowledgeCode(form.getKnowledgeCode());
        //获取相关所有的关联关系
        List<PersonKnowledgeRelateDto> list = personKnowledgeRelateBaseService.listAllByArbitrarilyParameters(param);

        // Candidate keys for the lift-one branch: relations from the three whitelisted sources
        // become (questionId, source) keys, with the source serving as the question type.
        // distinct() is applied to the relation DTOs before they are mapped to keys.
        List<QuestionUnionPrimaryKey> pkList = list.stream().distinct()
                .filter(p -> sourceList.contains(p.getSource()))
                .map(e -> new QuestionUnionPrimaryKey(e.getQuestionId(), e.getSource())).collect(Collectors.toList());

        // The relation list is narrowed to the same whitelist. The emptiness check below therefore
        // fails the request both when the code has no relations and when none comes from an
        // allowed source, even in the wrong-question branch, which does not use these relations.
        if (!Util.isEmpty(list)) {
            list = list.stream().filter(p -> sourceList.contains(p.getSource())).collect(Collectors.toList());
        }
        //如果没有符合要求的题目，则进行提示
        if (Util.isEmpty(list)) {
            throw ExceptionUtil.bEx("没有符合要求的题目，请更换筛选条件吧");
        }
        List<QuestionUnionPrimaryKey> targetQuestionIdList = new ArrayList<>();

        // liftOneType 1 selects lift-one practice drawn from the knowledge relations; any other
        // value builds the exercise from the wrong questions carried in the form.
        if (form.getLiftOneType() != 1) {//如果通过错题产生练习
            //首先直接将已有的错题当做练习
            if (form.getWrongQuestions().size() <= form.getNumber()) {
                // When the form carries at most number wrong questions, all of them are used in
                // their given order. For example, 3 wrongs with number 5 give a 3-question
                // exercise.
                form.getWrongQuestions().stream().forEach(e -> {
                    QuestionUnionPrimaryKey targetQuestionId = new QuestionUnionPrimaryKey();
                    targetQuestionId.setQuestionId(e.getQuestionId());
                    targetQuestionId.setQuestionType(e.getQuestionType());
                    targetQuestionIdList.add(targetQuestionId);
                });
            } else {//如果没上错题数量大于携带过来的number，则进行一个随机
                // A copy is shuffled so the form's own list keeps its order, and its first number
                // entries are taken. With 8 wrongs and number 5, five distinct wrongs are picked
                // at random.
                List<WrongQuestionForm> shuffledWrongQuestions = new ArrayList<>(form.getWrongQuestions());
                Collections.shuffle(shuffledWrongQuestions, new Random());
                for (int i = 0; i < form.getNumber(); i++) {
                    WrongQuestionForm wrongQuestionForm = shuffledWrongQuestions.get(i);
                    QuestionUnionPrimaryKey targetQuestionId = new QuestionUnionPrimaryKey();
                    targetQuestionId.setQuestionId(wrongQuestionForm.getQuestionId());
                    targetQuestionId.setQuestionType(wrongQuestionForm.getQuestionType());
                    targetQuestionIdList.add(targetQuestionId);
                }
            }

        } else {//举一反三：在知识点关联的试题中随机挑选，最多3道

            // In lift-one mode only single-choice and multiple-choice questions are accepted, and
            // at most 3 are chosen.
            List<String> baseTypeList = Arrays.asList(QuestionBaseTypeEnum.RADIO.key(), QuestionBaseTypeEnum.MULTIPLE.key());
            boolean enoughQuestionAvalidMark = true;
            while (enoughQuestionAvalidMark) {
                // The filter lambda needs an effectively final variable, so the list reference is
                // copied into one each round.
                List<QuestionUnionPrimaryKey> finalTargetQuestionIdList = targetQuestionIdList;
                List<QuestionUnionPrimaryKey> avaiableQuestions = pkList.stream().filter(p -> !finalTargetQuestionIdList.contains(p))
                        .collect(Collectors.toList());
                // The loop runs while fewer than 3 questions are chosen and unchosen candidates
                // remain. Each drawn key is either added to the selection or removed from pkList,
                // so as long as randomSet returns at least one key, the pool shrinks each round
                // and the loop ends. If candidates run out, fewer than 3 questions can be chosen.
                enoughQuestionAvalidMark = targetQuestionIdList.size() < 3 && !Util.isEmpty(avaiableQuestions);
                if (enoughQuestionAvalidMark) {
                    //在尚未选中的试题中随机挑选
                    Set<QuestionUnionPrimaryKey> set = RandomUtil.randomSet(avaiableQuestions, 3 - targetQuestionIdList.size());
                    // randomSet draws only as many keys as are still missing; for example, with 1
                    // chosen, 2 are drawn from the unchosen candidates.
                    QuestionCommonDetailDto baseDto = null;
                    for (QuestionUnionPrimaryKey pk : set) {
                        // Only a base detail is loaded here, to check the base type; the full
                        // detail with children is loaded later, once per chosen key.
                        baseDto = questionBizService.getQuestionBaseCommonDto(pk.getQuestionId(), pk.getQuestionType());
                        //目前只接受单选、多选题
                        if (!Util.isEmpty(baseDto) && baseTypeList.contains(baseDto.getBaseType())
                                && targetQuestionIdList.size() < 3) {
                            targetQuestionIdList.add(pk);
                        } else {
                            // Rejected keys are removed from pkList so later rounds never draw
                            // them again. A key is rejected when its detail is missing, its base
                            // type is not allowed, or 3 questions are already chosen.
                            pkList.remove(pk);
                        }
                    }
                }
            }
        }

        List<QuestionRelateDto> questionRelateDtoList = new ArrayList<>();//关联关系
        List<QuestionCommonDetailDto> questionList = new ArrayList<>();
        int suggestTime = 0, smallQuestionNumber = 0, bigQuestionNumber = 0;
        double avgDiff = 0;//本次考试平均难度
        QuestionCommonDetailDto questionCommonDetailDto = null;
        QuestionRelateDto questionRelateAddForm = null;//习题信息
        // Builds the relation rows and the returned question list in the order of
        // targetQuestionIdList. A question with children gives one parent row plus one row per
        // child.
        for (QuestionUnionPrimaryKey personKnowledgeRelateDto : targetQuestionIdList) {

            // A non-positive question type stops the whole build with a parameter exception,
            // before any work or exercise is stored.
            if (personKnowledgeRelateDto.getQuestionType() <= 0) {
                throw ExceptionUtil.pEx("错题类型为空，请重新换题");
            }

            questionCommonDetailDto = questionBizService.getQuestionCommonWithChild(personKnowledgeRelateDto.getQuestionId(), personKnowledgeRelateDto.getQuestionType());
            questionList.add(questionCommonDetailDto);

            questionRelateAddForm = new QuestionRelateDto();
            questionRelateAddForm.setQuestionId(questionCommonDetailDto.getId());
            questionRelateAddForm.setQuestionType(questionCommonDetailDto.getThirdpartyType());
            // Numbering example: plain Q1 gets orderNumber 1 and small number 1. Q2 with two
            // children gets orderNumber 2 and small number 0, and its children get orderNumber 2
            // with small numbers 2 and 3. A following plain Q3 gets orderNumber 3 and small number
            // 4.
            questionRelateAddForm.setOrderQuestionNo(Util.isEmpty(questionCommonDetailDto.getChildren()) ? ++smallQuestionNumber : 0); //有子题的大题小题号记为0，子题依次编号
            questionRelateAddForm.setOrderNumber(++bigQuestionNumber);
            questionRelateDtoList.add(questionRelateAddForm);
            if (!Util.isEmpty(questionCommonDetailDto.getChildren())) {//如果存在小题，则将小题关联关系插入
                for (QuestionCommonDetailDto child : questionCommonDetailDto.getChildren()) {
                    questionRelateAddForm = new QuestionRelateDto();
                    questionRelateAddForm.setQuestionId(child.getId());
                    questionRelateAddForm.setQuestionType(child.getThirdpartyType());
                    questionRelateAddForm.setBaseType(child.getBaseType());
                    questionRelateAddForm.setOrderNumber(bigQuestionNumber);
                    questionRelateAddForm.setOrderQuestionNo(++smallQuestionNumber);
                    questionRelateDtoList.add(questionRelateAddForm);
                }
            }
            //开始计算考试的难度的信息
            if (Util.isEmpty(questionCommonDetailDto.getChildren())) {
                // Time and difficulty are summed over leaves: a question without children counts
                // itself, and a question with children counts only its children, as below. Only
                // the first DIFF label of each leaf is used, and a leaf without one adds nothing.
                if (!Util.isEmpty(questionCommonDetailDto.getSuggestTime())) {
                    suggestTime += questionCommonDetailDto.getSuggestTime();
                }
                if (!Util.isEmpty(questionCommonDetailDto.getLabelList())) {
                    Optional<LabelDto> diff = questionCommonDetailDto.getLabelList().stream()
                            .filter(p -> p.getTypeCode().equals(LabelTypeEnum.DIFF.key()))
                            .findFirst();
                    if (diff.isPresent()) {
                        avgDiff += diff.get().getIntExtend();
                    }
                }
            } else {
                for (QuestionCommonDetailDto child : questionCommonDetailDto.getChildren()) {
                    if (!Util.isEmpty(child.getSuggestTime())) {
                        suggestTime += child.getSuggestTime();
                    }
                    if (!Util.isEmpty(child.getLabelList())) {
                        Optional<LabelDto> diff = child.getLabelList().stream()
                                .filter(p -> p.getTypeCode().equals(LabelTypeEnum.DIFF.key()))
                                .findFirst();
                        if (diff.isPresent()) {
                            avgDiff += diff.get().getIntExtend();
                        }
                    }
                }
            }
        }
        // The difficulty sum is divided by the number of selected top-level questions; for
        // example, two plain questions with difficulties 2 and 5 give round(3.5) = 4. An empty
        // selection gives 0/0 = NaN, which Math.round turns into 0.
        avgDiff = Math.round((1.0 * avgDiff) / targetQuestionIdList.size());

        //添加作业
        WorkAddForm addForm = new WorkAddForm();
        // The work is stored first because the exercise below needs its id and type. Its name is a
        // fixed prefix, depending on the mode, followed by today's date string.
        if (form.getLiftOneType() == 1) {//如果是举一反三
            addForm.setName("举一反三(".concat(DateUtil.nowDateString()).concat(")"));
            addForm.setType(ObjectTypeEnum.KNOWLEDGE_SUGGEST.intKey());
        } else {
            addForm.setName("类题练习(".concat(DateUtil.nowDateString()).concat(")"));
            addForm.setType(ObjectTypeEnum.ERROR_SELF_EXERCISE.intKey());
        }
        addForm.setIntro("");
        addForm.setCreaterId(form.getUserId());
        addForm.setModuleType(ModuleTypeEnum.WRONG_BOOK.intKey());//错题类的练习
        WorkDto workDto = workBaseService.addOne(addForm);

        //添加练习
        ExerciseDto entity = new ExerciseDto();
        entity.setCreaterId(form.getUserId());
        // Only the first entry of a comma-separated code list becomes the exercise's navigation
        // code. When knowledgeCode is empty, knowledgeCodes is split instead and must not be null.
        if (!Util.isEmpty(form.getKnowledgeCode())) {
            String knowledgeCode = form.getKnowledgeCode();
            String[] split = knowledgeCode.split(",");
            entity.setNavigationCode(split[0]);
        } else {
            String knowledgeCode = form.getKnowledgeCodes();
            String[] split = knowledgeCode.split(",");
            entity.setNavigationCode(split[0]);
        }
        // questionNumber counts top-level questions, not child rows.
        entity.setQuestionNumber(targetQuestionIdList.size());
        entity.setAvgDifficulty(String.valueOf(Math.round(avgDiff)));
        entity.setTermId(form.getTermId());
        entity.setSubjectId(form.getSubjectId());
        entity.setSubmitStatus(0);//此处需要注意，需要根据是否能够被作答者作答来进行设置相关的状态
        entity.setUseTime(suggestTime);

        entity.setWorkId(workDto.getId());
        entity.setWorkType(workDto.getType());

        //设置习题类型
        Map<Integer, Long> map = questionRelateDtoList.stream().collect(Collectors.groupingBy(p -> p.getQuestionType(), Collectors.counting()));
        // If every relation row, children included, shares one question type, that type becomes
        // the exercise's type; mixed types are marked -1. An empty relation list gives an empty
        // map and therefore -1.
        if (map.size() == 1) {
            entity.setThirdpartyType(map.keySet().iterator().next());
        } else {
            entity.setThirdpartyType(-1);
        }

        // From here on the stored exercise is used, because its id exists only after add.
        ExerciseDto temp = smallExerciseBaseService.add(entity);

        //设置本次练习的所有小题的练习ID
        questionRelateDtoList.stream().forEach(p -> {
            // Every relation row gets the new exercise id, its work id and the creator before the
            // single batch insert.
            p.setExerciseId(temp.getId());
            p.setWorkId(temp.getWorkId());
            p.setCreaterId(form.getUserId());
        });
        smallQuestionRelateBaseService.batchAdd(questionRelateDtoList);
        //组装目标对象
        ExerciseCommonDto exerciseDetailDto = new ExerciseCommonDto();
        // The stored exercise's properties are copied into the response, and then the full
        // question list and the knowledge names are added.
        BeanUtils.copyProperties(temp, exerciseDetailDto);
        exerciseDetailDto.setQuestionList(questionList);
        //获取习题知识面名称
        Set<String> collects = new HashSet<>();
        // Knowledge codes of all returned questions are gathered into one set, so a code shared by
        // several questions appears once.
        questionList.stream().forEach(
                e -> {//解析号习题下的知识面列表
                    List<PersonKnowledgeRelateDto> personKnowledgeRelateDtos = personKnowledgeRelateBaseService.listByQuestionId(e.getId());
                    Set<String> collect = personKnowledgeRelateDtos.stream().map(p -> p.getKnowledgeCode())
                            .collect(Collectors.toSet());
                    if (!Util.isEmpty(collect)) {
                        collects.addAll(collect);
                    }
                });
        exerciseDetailDto.setNavigationCodes(collects);

        List<String> nodeNames = new ArrayList<>();
        // Each code is resolved to the name of its first node, and codes without a node are
        // skipped. nodeNames can therefore be shorter than the code set, and its order follows the
        // set's iteration order.
        collects.stream().forEach(e -> {
            List<NodeBaseDto> nodeBaseDtos = knowledgeService.queryKnowledgeForTarget(e);//本次为了显示只显示一个
            if (!Util.isEmpty(nodeBaseDtos) && nodeBaseDtos.size() > 0) {
                nodeNames.add(nodeBaseDtos.get(0).getName());
            }
        });
        exerciseDetailDto.setNavigationCodeNames(nodeNames);
        // The response takes the stored work's generated name.
        exerciseDetailDto.setName(workDto.getName());
        return exerciseDetailDto;
    }

    /**
     * 根据用户查看自己的错题订正率
     * 逻辑：订正率 = 已订正的错题数/错题总数;
     *
     * @param userId
     * @return
     */
    @Override
    public Double getRate4RepairedWrong(long userId) {

        // The ids of all the user's wrong-book records form the denominator of the rate.
        List<Long> wrongIds = wrongBookBaseService.queryUserAllWrongBookRecordId(userId);

        long wrongTotalNumber = 0;
        long wrongRepairedNumber = 0;
        if (!Util.isEmpty(wrongIds)) {
            wrongTotalNumber = wrongIds.size();
            // A record counts as corrected when at least one enclosure points at it. Counting
            // distinct fromIds keeps a record with several enclosures from counting twice.
            List<EnclosureDto> enclosureDtos = enclosureBaseService.queryByFromId(wrongIds);
            wrongRepairedNumber = Util.isEmpty(enclosureDtos) ? 0 : enclosureDtos.stream().map(p -> p.getFromId()).distinct().count();
        }
        // No records or no corrections return 0 directly, which also keeps the division below from
        // running with a zero total.
        if (0 == wrongTotalNumber || 0 == wrongRepairedNumber) {
            return 0D;
        }

        // The value handed to RateUtil is a percentage: for example, 3 corrected of 4 records
        // passes 75.0, and 1 of 3 passes about 33.33.
        return new Double(RateUtil.getIntHundredRate(100D * wrongRepairedNumber / wrongTotalNumber));
    }

    /**
     * 针对知识点识别后的错题添加
     * 主要进行以下操作
     * 1、识别习题知识点：调用知识点/知识面  识别接口，得到的匹配度 最高的，均可作为该习题的知识点；
     * 2、保存习题信息：只需要存试题内容和答案即可，其他为空即可；
     * 3、添加个人知识点/知识面
     * 4、添加错题
     *
     * @param form
     * @return
     */
    @Deprecated
    public Object addIdentifyedWrong(WrongIdentifyedAddForm form) {

        // An explicit knowledge code wins. Recognition by name runs only when the code is empty
        // and the name is not blank.
        String knowledgeCode = form.getKnowledgeCode();
        KnowledgeIdentifyResult result = null;
        List<String> relateNavigations = null;
        if (Util.isEmpty(form.getKnowledgeCode()) && !Util.isEmpty(form.getKnowledge()) && form.getKnowledge().trim().length() > 0) {
            //调用识别接口，识别知识点
            result = this.knowledgeService.identifyByName(form.getKnowledge(), form.getSubjectId(), form.getTermId());
            if (!Util.isEmpty(result)) {
                // A recognition result supplies the knowledge code and the related navigation
                // codes. It fills in the term and subject only where the form left them empty or
                // 0; values already given are kept.
                knowledgeCode = result.getKnowledgeCode();
                relateNavigations = result.getNavigationCodeList();
                if (Util.isEmpty(form.getTermId()) || 0 == form.getTermId()) {
                    form.setTermId(result.getTermId());
                }
                if (Util.isEmpty(form.getSubjectId()) || 0 == form.getSubjectId()) {
                    form.setSubjectId(result.getSubjectId());
                }
            }
        }

        // The personal question is created, or reused by its origin id, before the wrong record,
        // because the record stores its id, type code and base type.
        PsersonQuestionDto pQuestionDto = buildPersonQuestionDto(form, knowledgeCode, relateNavigations);

        //添加错题本
        WrongBizAddUpdateForm wrongBizAddUpdateForm = new WrongBizAddUpdateForm();
        wrongBizAddUpdateForm.setCurrentUserId(form.getCurrentUserId());
        wrongBizAddUpdateForm.setCurrentAppId(form.getCurrentAppId());
        wrongBizAddUpdateForm.setClassId(form.getClassId());
        wrongBizAddUpdateForm.setDeleteTag(false);
        wrongBizAddUpdateForm.setErrorTypeId(form.getErrorTypeId());
        wrongBizAddUpdateForm.setFilePath(form.getImagePath());
        // Without a wrong name, a name is made from a fixed prefix followed by the current time in
        // milliseconds.
        wrongBizAddUpdateForm.setName(!Util.isEmpty(form.getWrongName()) ? form.getWrongName() : "错题".concat(String.valueOf(Calendar.getInstance().getTimeInMillis())));
        // A missing knowledge code is stored as an empty string rather than null.
        wrongBizAddUpdateForm.setNavigationCode(Util.isEmpty(knowledgeCode) ? "" : knowledgeCode);
        wrongBizAddUpdateForm.setObjectType(ObjectTypeEnum.SELFWRONG.intKey());
        wrongBizAddUpdateForm.setSubjectId(form.getSubjectId());
        wrongBizAddUpdateForm.setTermId(form.getTermId());
        // Self-added wrongs belong to no work, hence work id 0, and they always point at a
        // personal question.
        wrongBizAddUpdateForm.setWorkId(0L);
        wrongBizAddUpdateForm.setQuestionId(pQuestionDto.getId());
        wrongBizAddUpdateForm.setQuestionType(ThirdpartTypeEnum.PERSON_QUESTION.getIntKey());
        wrongBizAddUpdateForm.setTypeCode(pQuestionDto.getTypeCode());
        wrongBizAddUpdateForm.setBaseType(pQuestionDto.getBaseType());

        this.wrongBizService.addUpdateSelfWrong(wrongBizAddUpdateForm);
        // The constant string is returned once the wrong record has been added or updated;
        // failures surface as exceptions from the calls above.
        return "success";
    }


    private PsersonQuestionDto buildPersonQuestionDto(WrongIdentifyedAddForm form, @NotValid String knowledgeCode, @NotValid List<String> relateNavigations) {

        //1、首先判断 关联关系是否已经存在，如果已经存在，则直接返回
        PsersonQuestionDto questionDto = personQuestionBaseService.getByOrigin(ThirdpartTypeEnum.PERSON_QUESTION.getIntKey(), form.getId());
        // The lookup by source type and form id makes repeated calls with the same id return the
        // stored question without writing files or rows again.
        if (!Util.isEmpty(questionDto)) {
            return questionDto;
        }


        //2、保存习题信息：只需要存试题内容和答案即可，其他为空即可；
        String saveDir = fileHtmlService.buildFileDir("wisdom", form.getCurrentUserId());
        // Files are written under a directory built per user, each named as the form id, an
        // underscore, the file kind's key and .html.
        String stemSavePath = form.getId().concat("_").concat(FileTypeEnum.STEM.key()).concat(".html");
        String answerSavePath = "";
        String analysisSavePath = "";
        // The stem file is always written. Answer and analysis files are written only for
        // non-blank text, and their paths stay empty otherwise.
        this.fileSaveBizService.saveHtmlFile(saveDir, stemSavePath, form.getContent());

        if (!Util.isEmpty(form.getAnswer()) && form.getAnswer().trim().length() > 0) {
            answerSavePath = form.getId().concat("_").concat(FileTypeEnum.ANSWER.key()).concat(".html");
            this.fileSaveBizService.saveHtmlFile(saveDir, answerSavePath, form.getAnswer());
        }
        //添加分析
        if (!Util.isEmpty(form.getAnalysis()) && form.getAnalysis().trim().length() > 0) {
            analysisSavePath = form.getId().concat("_").concat(FileTypeEnum.ANALYSIS.key()).concat(".html");
            this.fileSaveBizService.saveHtmlFile(saveDir, analysisSavePath, form.getAnalysis());
        }

        //3、保存习题信息入库
        PersonQuestionBizAddParam personQuestionBizAddParam = new PersonQuestionBizAddParam();

        // Stored paths are the directory string concatenated with the file name; no separator is
        // added here.
        personQuestionBizAddParam.setSteamPath(saveDir + stemSavePath);
        if (!Util.isEmpty(form.getAnswer()) && form.getAnswer().trim().length() > 0) {
            personQuestionBizAddParam.setAnswerPath(saveDir + answerSavePath);
        }
        if (!Util.isEmpty(form.getAnalysis()) && form.getAnalysis().trim().length() > 0) {
            personQuestionBizAddParam.setAnalysisPath(saveDir + analysisSavePath);
        }

        List<PersonNavigationRelateAddParam> personNavigationRelateAddParams = new ArrayList<>();
        PersonNavigationRelateAddParam relateAddParam = null;
        // Each navigation code from recognition becomes one relation whose book code is its first
        // 10 characters; StringUtils.left returns shorter codes whole. Without navigation codes, a
        // single relation is built from the knowledge code, which may be null or empty.
        if (!Util.isEmpty(relateNavigations)) {
            for (String relateNavigation : relateNavigations) {
                relateAddParam = new PersonNavigationRelateAddParam();
                relateAddParam.setTfcode(relateNavigation);
                //获取教材代码
                relateAddParam.setBookCode(StringUtils.left(relateNavigation, 10));//获取前10位
                relateAddParam.setCreaterId(form.getCurrentUserId());
                personNavigationRelateAddParams.add(relateAddParam);
            }
        } else {
            relateAddParam = new PersonNavigationRelateAddParam();
            relateAddParam = new PersonNavigationRelateAddParam();
            relateAddParam.setTfcode(knowledgeCode);
            //获取教材代码
            relateAddParam.setBookCode(StringUtils.left(knowledgeCode, 10));//获取前10位
            relateAddParam.setCreaterId(form.getCurrentUserId());
            personNavigationRelateAddParams.add(relateAddParam);
        }
        //配置知识面
        List<PersonKnowledgeRelateAddParam> personKnowledgeRelateAddParams = new ArrayList<>();
        PersonKnowledgeRelateAddParam knowledgeRelateAddParam = new PersonKnowledgeRelateAddParam();
        knowledgeRelateAddParam.setCreaterId(form.getCurrentUserId());
        knowledgeRelateAddParam.setKnowledgeCode(knowledgeCode);
        // The knowledge relation's tfcode is the same prefix of at most 10 characters; without a
        // knowledge code no knowledge relation is added.
        knowledgeRelateAddParam.setTfcode(StringUtils.left(knowledgeCode, 10));
        if (!Util.isEmpty(knowledgeCode)) {
            personKnowledgeRelateAddParams.add(knowledgeRelateAddParam);
        }

        personQuestionBizAddParam.setNavigationCodeList(personNavigationRelateAddParams);
        personQuestionBizAddParam.setKnowledgeList(personKnowledgeRelateAddParams);
        personQuestionBizAddParam.setCreaterId(form.getCurrentUserId());
        personQuestionBizAddParam.setAppId(form.getCurrentAppId());
        personQuestionBizAddParam.setTermId(form.getTermId());
        personQuestionBizAddParam.setSubjectId(form.getSubjectId());

        personQuestionBizAddParam.setSourceType(ThirdpartTypeEnum.PERSON_QUESTION.getIntKey());
        personQuestionBizAddParam.setOriginId(form.getId());

        // With a type code, the base type is taken from that type code's default mapping; without
        // one, both stay unset.
        if (!Util.isEmpty(form.getTypeCode())) {
            personQuestionBizAddParam.setTypeCode(form.getTypeCode());
            //根据题型代码取默认的base_type
            String baseType = cqTypeLabelRelateBaseService.getDefaultBastTypeByTypeCode(form.getTypeCode());
            personQuestionBizAddParam.setBaseType(baseType);
        }

        // The biz service stores the question together with its navigation and knowledge
        // relations. Its returned DTO supplies the id, type code and base type used for the wrong
        // record.
        return this.personQuestionBizService.add(personQuestionBizAddParam);

    }

    /**
     * 查询某个习题下的所有错题
     *
     * @param workId
     * @param studentId
     * @return
     */
    @Override
    public List<WrongBookDto> queryList(long workId, long studentId) {
        // An empty result is returned as it is, before any enrichment.
        List<WrongBookDto> result = this.wrongBookBaseService.queryList(workId, studentId);
        if (Util.isEmpty(result)) {
            return result;
        }
        // Each record is enriched independently on a parallel stream. fillKnowledge writes only to
        // its own record, but the lookups behind it run on several threads at once.
        result.parallelStream().forEach(p -> fillKnowledge(p));
        return result;
    }

    /**
     * 获取用户单个错题的相关的详情
     *
     * @param releaseId
     * @param createrId
     * @param questionId
     * @return
     */
    @Override
    public WrongBookDto queryWrongDto(long releaseId, long createrId, long questionId) {
        // A missing record would fail inside fillKnowledge, which dereferences it.
        WrongBookDto wrongBookDto = this.wrongBookBaseService.queryWrongDto(releaseId, createrId, questionId);
        fillKnowledge(wrongBookDto);
        return wrongBookDto;
    }

    /**
     * 进行知识相关的赋值
     *
     * @param p
     */
    private void fillKnowledge(WrongBookDto p) {
        // Codes come from the question's personal knowledge relations, and names are looked up for
        // them one by one in the same order.
        List<String> knowledgeCodes = getPersonKnowledgeRelateDtos(p.getQuestionId());
        List<String> knowledgeCodeNames = getKnowledgeNameByCode(knowledgeCodes);
        // Codes and names are joined with commas, position by position, and a code without a node
        // contributes an empty name. For example, codes A,B where only A resolves give a name
        // string of nameA followed by a comma. With no codes, both fields keep their queried
        // values.
        if (!Util.isEmpty(knowledgeCodeNames)) {
            p.setKnowledgeCode(knowledgeCodes.stream().collect(Collectors.joining(",")));
            p.setKnowledgeCodeName(knowledgeCodeNames.stream().collect(Collectors.joining(",")));
        }
        // Error type id 0 marks an unclassified wrong and gets a fixed label; other ids keep the
        // name returned by the query.
        if (0 == p.getErrorTypeId()) {//错因类型
            p.setErrorTypeName("尚未分类");
        }
    }

    /**
     * Returns the first matching node's name, or an empty string when the knowledge service finds
     * none.
     */
    private String getNavigationName(String navigationCode) {
        List<NodeBaseDto> nodeBaseDtos = knowledgeService.queryKnowledgeForTarget(navigationCode);
        if (!Util.isEmpty(nodeBaseDtos) && nodeBaseDtos.size() > 0) {
            return nodeBaseDtos.get(0).getName();
        }
        return "";
    }


    /**
     * 根据知识代码查询得到相关的知识名称
     *
     * @param knowledgeCodes
     * @return
     */
    private List<String> getKnowledgeNameByCode(List<String> knowledgeCodes) {
        // Produces one name per code, so the result lines up with the input list index by index.
        List<String> list = new ArrayList<>();
        knowledgeCodes.stream().forEach(
                e -> {
                    list.add(getNavigationName(e));
                }
        );
        return list;
    }


    /**
     * 获取该题的知识点列表,这里面返回知识点代码
     *
     * @param questionId
     * @return
     */
    private List<String> getPersonKnowledgeRelateDtos(long questionId) {
        // No relations return the shared immutable empty list, which the callers only read.
        List<PersonKnowledgeRelateDto> personKnowledgeRelateDtos = this.personKnowledgeRelateBaseService.listByQuestionId(questionId);
        if (Util.isEmpty(personKnowledgeRelateDtos)) {
            return Collections.EMPTY_LIST;
        }
        return personKnowledgeRelateDtos.stream()
                .map(p -> p.getKnowledgeCode())
                .collect(Collectors.toList());

    }

    /**
     * 根据个人练习
     *
     * @param form
     * @return
     */
    public Object buildErrorSelfExerciseNew(ErrorSelfExerciseForm form) {
        List<WrongBookDto> list = wrongBookBaseService.listStudentForExercise(wrongBizService.getStringObjectMap(form),
                new StudentWrongMicroFilter());
        if (Util.isEmpty(list)) {
            throw ExceptionUtil.bEx("没有符合要求的题目，请更换筛选条件吧");
        }
        List<QuestionUnionPrimaryKey> smallQuestions = BeanTransferUtil.toList(list, QuestionUnionPrimaryKey.class);

        //把所有的小题都换成大题即可
        List<QuestionUnionPrimaryKey> questionListAvailable = new ArrayList<>();
        QuestionCommonDetailDto questionCommonDetailDto = null;
        for (QuestionUnionPrimaryKey smallQuestion : smallQuestions) {
            questionCommonDetailDto = this.questionBizService.getQuestionBaseCommonDto(smallQuestion.getQuestionId(), smallQuestion.getQuestionType());
            if (null != questionCommonDetailDto) {
                if (!Util.isEmpty(questionCommonDetailDto.getParentId()) && 0 != questionCommonDetailDto.getParentId()) {//如果是小题
                    questionListAvailable.add(new QuestionUnionPrimaryKey(questionCommonDetailDto.getParentId(), questionCommonDetailDto.getThirdpartyType()));
                } else {
                    questionListAvailable.add(new QuestionUnionPrimaryKey(questionCommonDetailDto.getId(), questionCommonDetailDto.getThirdpartyType()));
                }
            }
        }


        return null;
    }

    /**
     * 根据个人练习，个人练习的习题在同一个知识点之下
     *
     * @param form
     * @return
     */
    public Object buildErrorSelfExercise(ErrorSelfExerciseForm form) {

        // The creator must be set before the form becomes a query map, so the map passed to the
        // query carries the current user as creator.
        form.setCreaterId(form.getCurrentUserId());
        List<WrongBookDto> list = wrongBookBaseService.listStudentForExercise(wrongBizService.getStringObjectMap(form),
                new StudentWrongMicroFilter());
        if (Util.isEmpty(list)) {
            throw ExceptionUtil.bEx("没有符合要求的题目，请更换筛选条件吧");
        }
        // Wrong records for the same question collapse into one key through
        // QuestionUnionPrimaryKey equality in distinct().
        List<QuestionUnionPrimaryKey> questions = list.stream().map(p -> new QuestionUnionPrimaryKey(p.getQuestionId(), p.getQuestionType()))
                .distinct().collect(Collectors.toList());

        // The requested count is used only when it is set and smaller than the number of wrong
        // records; otherwise 5 questions are drawn. For example, 10 records with a request of 3
        // give 3, and with a request of 12 give 5.
        int randomSum = !Util.isEmpty(form.getQuestionNumber()) && form.getQuestionNumber() < list.size() ? form.getQuestionNumber() : 5;
        // prepareQuestions consumes the questions list, removing each key it tries, and may return
        // fewer than randomSum questions.
        List<QuestionCommonDetailDto> questionList = prepareQuestions(questions, randomSum);

        //以下是处理相关的试题
        int suggestTime = 0, smallQuestionNumber = 0;
        double avgDiff = 0;
        List<QuestionRelateDto> questionRelateDtoList = new ArrayList<>();//关联关系
        QuestionRelateDto relateDto = null;
        int smallIdx = 1;
        int i = 1;
        // Questions are numbered in prepared order. A question with children gets small number 0,
        // and the others take the next running small number; the parent id is stored so a drawn
        // subquestion still points at its parent.
        for (QuestionCommonDetailDto commonDetailDto : questionList) {
            relateDto = new QuestionRelateDto();
            relateDto.setQuestionId(commonDetailDto.getId());//这里可能有小题
            relateDto.setParentQuestionId(commonDetailDto.getParentId());

            relateDto.setQuestionType(commonDetailDto.getThirdpartyType());
            relateDto.setOrderNumber(i++);
            if (Util.isEmpty(commonDetailDto.getChildren())) {
                relateDto.setOrderQuestionNo(smallIdx++);
            } else {
                relateDto.setOrderQuestionNo(0);
            }
            questionRelateDtoList.add(relateDto);
            //开始计算考试的难度的信息
            if (!Util.isEmpty(commonDetailDto.getSuggestTime())) {
                // Suggested time and the first DIFF label are summed over every prepared question,
                // whether or not it has children.
                suggestTime += commonDetailDto.getSuggestTime();
            }
            if (!Util.isEmpty(commonDetailDto.getLabelList())) {
                Optional<LabelDto> diff = commonDetailDto.getLabelList().stream()
                        .filter(p -> p.getTypeCode().equals(LabelTypeEnum.DIFF.key()))
                        .findFirst();
                if (diff.isPresent()) {
                    avgDiff += diff.get().getIntExtend();
                }
            }
            smallQuestionNumber++;
        }
        // The average is taken over the prepared questions: difficulties 1, 2 and 4 give
        // round(7/3) = 2. No questions give NaN, which Math.round turns into 0.
        avgDiff = Math.round((1.0 * avgDiff) / smallQuestionNumber);

        //添加作业
        WorkAddForm addForm = new WorkAddForm();
        // Work first, then exercise, then relation rows: each step needs the id stored by the one
        // before.
        addForm.setType(ObjectTypeEnum.ERROR_SELF_EXERCISE.intKey());
        addForm.setName("错题再练(".concat(DateUtil.nowDateString()).concat(")"));
        addForm.setIntro("");
        addForm.setCreaterId(form.getCreaterId());
        addForm.setModuleType(ModuleTypeEnum.WRONG_BOOK.intKey());//错题类的练习
        WorkDto workDto = this.workBaseService.addOne(addForm);

        //添加练习
        ExerciseDto entity = new ExerciseDto();
        entity.setCreaterId(form.getCreaterId());
        // The navigation code is the form's single code, else the first entry of its comma list;
        // with neither, it stays unset.
        if (!Util.isEmpty(form.getNavigationCode())) {
            entity.setNavigationCode(form.getNavigationCode());
        } else if (!Util.isEmpty(form.getNavigationCodes())) {
            entity.setNavigationCode(form.getNavigationCodes().split(",")[0]);
        }

        entity.setQuestionNumber(smallQuestionNumber);
        entity.setAvgDifficulty(String.valueOf(Math.round(avgDiff)));
        entity.setTermId(form.getTermId());//学期
        entity.setSubjectId(form.getSubjectId());//学科ID
        entity.setSubmitStatus(0);//此处需要注意，需要根据是否能够被作答者作答来进行设置相关的状态
        entity.setUseTime(suggestTime);

        entity.setWorkId(workDto.getId());
        entity.setWorkType(workDto.getType());

        //设置习题类型
        Map<Integer, Long> map = questionRelateDtoList.stream().collect(Collectors.groupingBy(p -> p.getQuestionType(), Collectors.counting()));
        // Same rule as in the similar-exercise builder: one shared question type is kept, and
        // mixed types become -1.
        if (map.size() == 1) {
            entity.setThirdpartyType(map.keySet().iterator().next());
        } else {
            entity.setThirdpartyType(-1);
        }

        ExerciseDto temp = this.smallExerciseBaseService.add(entity);

        //设置本次练习的所有小题的练习ID
        questionRelateDtoList.stream().forEach(p -> {
            // Every relation row gets the exercise, work, app and creator ids before the batch
            // insert.
            p.setExerciseId(temp.getId());
            p.setWorkId(temp.getWorkId());
            p.setAppId(form.getCurrentAppId());
            p.setCreaterId(form.getCreaterId());
        });
        if (!Util.isEmpty(questionRelateDtoList)) {
            this.smallQuestionRelateBaseService.batchAdd(questionRelateDtoList);

            //这里面将相关的试题和练习返回
            if (!Util.isEmpty(questionList) && questionList.size() > 0) {
                //组装目标对象
                ExerciseCommonDto exerciseDetailDto = new ExerciseCommonDto();
                BeanUtils.copyProperties(temp, exerciseDetailDto);
                exerciseDetailDto.setQuestionList(questionList);
                // The response name comes from the form, not from the stored work. questionNumber
                // is reset to the prepared list's size, and the summed suggested time is added.
                exerciseDetailDto.setName(form.getName());
                //重新设置习题数量为 小题/大题
                exerciseDetailDto.setQuestionNumber(questionList.size());
                exerciseDetailDto.setSuggestTime(suggestTime);
                return exerciseDetailDto;
            } else {
                throw ExceptionUtil.pEx("没有对应习题");
            }
        } else {
            // No prepared question means no relation rows, which is reported as a parameter
            // exception instead of a response.
            throw ExceptionUtil.pEx("没有对应习题");
        }
    }


    /**
     * 准备生成练习的试题
     *
     * @param list
     * @param randomSum
     * @return
     */
    private List<QuestionCommonDetailDto> prepareQuestions(List<QuestionUnionPrimaryKey> list, int randomSum) {

        // Accepted questions collect in this mutable list across the loop; recursion adds more to
        // it.
        List<QuestionCommonDetailDto> questionList = CollectionUtil.list(new QuestionCommonDetailDto[0]); //符合要求的题目
        // Recursion stops when the pool is empty or nothing more is needed, and then an empty list
        // comes back.
        if (!Util.isEmpty(list) && randomSum > 0) {
            // Draws up to randomSum random keys from the remaining pool.
            Set<QuestionUnionPrimaryKey> questionRelateDtos = RandomUtil.randomSet(list, randomSum);
            QuestionCommonDetailDto questionCommonDetailDto = null;
            for (QuestionUnionPrimaryKey questionUnionPrimaryKey : questionRelateDtos) {
                // Each drawn question is loaded together with its parent detail.
                questionCommonDetailDto = questionBizService.getQuestionAndParentDetail(questionUnionPrimaryKey.getQuestionId(), questionUnionPrimaryKey.getQuestionType());
                // Missing questions and questions with subquestions are skipped and removed from
                // the list, so a later round cannot draw them again.
                if (Util.isEmpty(questionCommonDetailDto) || (!Util.isEmpty(questionCommonDetailDto) && questionCommonDetailDto.getSubquestionNumber() > 0)) { //跳过空题和含子题的题目
                    list.remove(questionUnionPrimaryKey);
                    continue;
                }
                questionList.add(questionCommonDetailDto);
                // Accepted keys are removed too, so the caller's list shrinks by every key tried,
                // whatever the outcome.
                list.remove(questionUnionPrimaryKey);
            }

            // A short draw recurses for the remainder: needing 5 with 2 rejected, 2 more are drawn
            // from the untried keys, until enough are found or the pool is empty. Each round
            // removes the keys it draws, so the depth is bounded by the pool size as long as each
            // draw returns at least one key.
            if (questionList.size() < randomSum) {//数量不够，则继续递归
                List<QuestionCommonDetailDto> appendList = CollectionUtil.list(new QuestionCommonDetailDto[0]);
                appendList = prepareQuestions(list, randomSum - questionList.size());
                if (!Util.isEmpty(appendList)) {
                    questionList.addAll(appendList);
                }
            }
        }
        return questionList;
    }


    /**
     * 补全相关的能力或者方法名称
     *
     * @return
     */
    private List<AbilityMethodLosingScore> fillAbilityMethodName(List<AbilityMethodLosingScore> list) {

        // Empty input returns the shared immutable empty list rather than the argument.
        if (Util.isEmpty(list)) {
            return Collections.EMPTY_LIST;
        }
        AbilityMethodStructureDto dto = null;
        for (AbilityMethodLosingScore abilityMethodLosingScore : list) {
            // One lookup per row; an unknown id gets an empty name instead of null.
            dto = this.abilityMethodStructureBaseService.get(abilityMethodLosingScore.getAmId());
            abilityMethodLosingScore.setAmName(Util.isEmpty(dto) ? "" : dto.getName());
        }
        return list;
    }

    /**
     * Fills knowledgeCodeList only when knowledgeCode holds more than one comma-separated code:
     * "a,b" gives [a, b], while "a" leaves the list unset and the single code in place. The form
     * is changed in place, which is why all five methods taking ClassKnowledgeLoginScoreForm call
     * this before querying.
     */
    private void splitMutipleKnowledge(ClassKnowledgeLoginScoreForm form) {
        if (!Util.isEmpty(form) &&
                !Util.isEmpty(form.getKnowledgeCode())) {
            String[] codes = form.getKnowledgeCode().split(",");
            if (codes.length > 1) {
                form.setKnowledgeCodeList(codes);
            }
        }
    }

    /**
     * 针对知识点，查出相关知识点的相关错题数量
     *
     * @param form
     * @return
     */
    public List<WrongBookDto> getKnowledgeWrongQuestionNumber(WrongBookListForm form, Page page) {
        //根据天数获取时间范围
        if (form.getDayNum() > 0) {
            // A positive day count replaces any given range with a window that ends today. Its
            // start is the date DateHelper.getDateBefore gives for dayNum - 1, so dayNum 1 passes
            // 0.
            form.setBeginTime(getDateBe(form.getDayNum())[0]);
            form.setEndTime(getDateBe(form.getDayNum())[1]);
        }
        // This has to come after the day-count step, because it appends the time of day to
        // whatever dates are set at that point.
        changeTime(form); //更改时间让时分秒变为正常
        List<WrongBookDto> kwqList = this.wrongBookBaseService.getKnowledgeWrongQuestionNumber(form, page);
        if (Util.isEmpty(kwqList)) {
            return kwqList;
        }
        //获取知识面代码集合
        List<String> codeLs = kwqList.stream().map(p -> p.getKnowledgeCode()).collect(Collectors.toList());
        // All codes on this page are resolved in a single call to the navigation service.
        List<NodeBaseDto> nodeBaseDtos = navigationDubboService.queryNodeByCode(codeLs.toArray(new String[codeLs.size()]));
        // If no node comes back, the page is returned as queried, without the filtering below.
        if (Util.isEmpty(nodeBaseDtos)) {
            return kwqList;
        }
        // Keyed by tfcode; Collectors.toMap throws IllegalStateException if two nodes share a
        // tfcode.
        Map<String, NodeBaseDto> nodeMap = nodeBaseDtos.stream().collect(Collectors.toMap(p -> p.getTfcode(), p -> p));

        // An iterator allows removal while walking. Rows with an empty code, and rows still
        // without a name after the lookup, are dropped from this page's list.
        Iterator<WrongBookDto> iterator = kwqList.iterator();
        while (iterator.hasNext()) {
            WrongBookDto next = iterator.next();
            if (Utils.isEmpty(next.getKnowledgeCode())) {
                iterator.remove();
                continue;
            }
            if (nodeMap.containsKey(next.getKnowledgeCode())) {
                next.setKnowledgeCodeName(nodeMap.get(next.getKnowledgeCode()).getName());
            }
            //如果没有名字，就不要这个知识点
            if (Utils.isEmpty(next.getKnowledgeCodeName())) {
                iterator.remove();
            }
        }

        return kwqList;
    }

    /**
     * Appends the first and last second of the day to yyyy-MM-dd bounds, but only when both bounds
     * are present; a lone begin or end is left as it is. It should run once per form, since a
     * second call would append the times again.
     */
    private void changeTime(WrongBookListForm form) {
        //更改有时间
        if (!Util.isEmpty(form.getBeginTime()) && !Util.isEmpty(form.getEndTime())) {
            form.setBeginTime(form.getBeginTime() + " 00:00:00");
            form.setEndTime(form.getEndTime() + " 23:59:59");
        }
    }

    /**
     * Returns [begin, end] as yyyy-MM-dd strings: end is today, and begin is
     * DateHelper.getDateBefore(today, dayNum - 1). Each call reads the clock anew.
     */
    private String[] getDateBe(int dayNum) {
        String[] st = new String[2];
        //获取当前时间几天前的的时间
        Date date = new Date();
        String b = DateHelper.formatDate(date, "yyyy-MM-dd");
        String e = DateHelper.formatDate(DateHelper.getDateBefore(date, dayNum - 1), "yyyy-MM-dd");
        st[0] = e;
        st[1] = b;

        return st;
    }

    /**
     * 教师查看今日的错题
     *
     * @param form
     * @param page
     * @return
     */
    public Page<WrongBookDto> listTeacherTodayWrongs(WrongBizListForm form, Page page) {
        //根据天数获取时间范围
        if (form.getDayNum() > 0) {
            // Same day window and whole-day widening as getKnowledgeWrongQuestionNumber, applied
            // to the teacher's list form.
            form.setBeginTime(getDateBe(form.getDayNum())[0]);
            form.setEndTime(getDateBe(form.getDayNum())[1]);
        }
        changeTime(form); //更改时间让时分秒变为正常
        List<WrongBookDto> list = this.wrongBookBaseService.getWrongSingleQuestionAndNumber(form, page);
        // The queried list is placed into the caller's page object, and that object is returned.
        return page.setList(list);
    }

    /**
     * Unlike the teacher list, no day-count window is applied here; only the given dates are
     * widened to whole days.
     */
    @Override
    public Page<WrongBookDto> wrongBookSummer(WrongBookListForm form, Page page) {
        changeTime(form);
        return page.setList(this.wrongBookBaseService.getWrongSingleQuestionAndNumber(form, page));
    }

    /**
     * 根据查询条件分页获取单题的错题及数量
     *
     * @param form
     * @param page
     * @return
     */
    public Page<WrongBookDto> listStudentQuestionWrongs(WrongBizListForm form, Page page) {

        // The form is passed through unchanged: no day window and no time widening.
        List<WrongBookDto> list = this.wrongBookBaseService.getWrongSingleQuestionAndNumber(form, page);
        return page.setList(list);
    }

    /**
     * 针对 一道题，查询产生错题的学生信息
     *
     * @param form
     * @return
     */
    public List<WrongQuestionStudentDto> wrongStudent(WrongBizListForm form) {
        List<WrongQuestionStudentDto> wqsDtoList = CollectionUtil.list(new WrongQuestionStudentDto[0]);
        // The question's wrong records are loaded once and reused for every class below.
        List<WrongBookDto> wrongBookDtoList = this.wrongBookBaseService.listWrong(form, new Page());
        //得到本次所有的错题，通过这个list 去获取所有负责错题的纠正
        List<Long> wrongIdList = wrongBookDtoList.parallelStream().map(WrongBookDto::getId).collect(Collectors.toList());
        // Enclosures of all loaded wrong records are fetched in one call; their creators are used
        // below to count corrections per student.
        List<EnclosureDto> enclosureDtos = enclosureBaseService.queryByFromId(wrongIdList);
        //按班级统计
        form.getClassIds().stream().forEach(classId -> {
            // One summary is built per class id in the form, in the form's order.
            WrongQuestionStudentDto wqsDto = new WrongQuestionStudentDto();
            // The answer count is the size of the list returned for this class and question.
            wqsDto.setAnswerCount(answerBaseService.countQuestionAndClassId(classId, form.getQuestionId()).size());
            //  根据用户分组，计算出，某班级的某用户 对这道题目产生的个数
            Map<Long, Long> userCountList = wrongBookDtoList.parallelStream()
                    .filter(p -> p.getClassId() == classId.longValue())
                    .collect(Collectors.groupingBy(WrongBookDto::getCreaterId, Collectors.counting()));
            // The student number is the count of distinct creators among this class's wrong
            // records. For example, student A with two records and B with one give {A=2, B=1} and
            // a student number of 2.
            wqsDto.setStudentNumber(userCountList.size());
            // Class and user details come from the caches, and the returned objects are
            // dereferenced directly.
            ClassDto classDto = classCacheUtilService.getClassDto(classId);
            wqsDto.setClassName(classDto.getName());
            List<WrongQuestionStudentDto> userList = CollectionUtil.list(new WrongQuestionStudentDto[0]);
            userCountList.entrySet().forEach(u -> {
                WrongQuestionStudentDto uDto = new WrongQuestionStudentDto();
                UserDetailDto userDetailDto = userCacheService.getUserDetailDto(u.getKey());
                uDto.setStudentId(userDetailDto.getUserId());
                uDto.setStudentName(userDetailDto.getFullName());
                uDto.setStudentAvatar(userDetailDto.getAvatar());
                // Long counts are converted to int through their decimal text.
                uDto.setErrorsNumber(Integer.parseInt(String.valueOf(u.getValue())));
                //该用户的纠正数量
                Long collect = enclosureDtos.parallelStream().filter(p -> p.getCreaterId() == u.getKey().longValue()).collect(Collectors.counting());
                // Corrections are counted over all loaded enclosures created by this student, not
                // only those tied to the current class.
                uDto.setRepairedErrorsNumber(Integer.parseInt(String.valueOf(collect)));
                userList.add(uDto);
            });
            wqsDto.setUserList(userList);
            wqsDtoList.add(wqsDto);
        });
        return wqsDtoList;
    }

    public List<StuedntWrongQuestionAnswer> listStuedntWrongQuestionAnswer(WrongBizListForm form) {

        List<WrongBookDto> wrongBookDtoList = this.wrongBookBaseService.listWrong(form, new Page());

        // Each wrong record is copied into an answer view by matching property names.
        List<StuedntWrongQuestionAnswer> stuedntWrongQuestionAnswers = BeanTransferUtil.toList(wrongBookDtoList, StuedntWrongQuestionAnswer.class);
        // Answers for the form's question and user are loaded once and matched in memory for every
        // wrong record.
        List<AnswerDto> list = answerBaseService.getAnswerForm(form.getQuestionId(), form.getUserId());
        stuedntWrongQuestionAnswers.stream().forEach(e -> {
            // An answer matches when its question id and exercise id equal the wrong record's
            // question id and object id; only the first match is used. Records without a match
            // keep no enclosures and no error type name.
            List<AnswerDto> collect = list.stream().filter(p -> p.getQuestionId() == e.getQuestionId()).filter(p -> p.getExerciseId() == e.getObjectId()).collect(Collectors.toList());
            if (!Util.isEmpty(collect)) {
                AnswerDto answerDto = collect.get(0);
                List<Long> fromIdList = CollectionUtil.list(new Long[0]);
                fromIdList.add(answerDto.getId());
                // Correction images are the enclosures attached to the matched answer's id.
                List<EnclosureDto> errorCorrection = enclosureBaseService.queryByFromId(fromIdList);
                // Paths starting with http are kept as they are, and other paths are turned into
                // URLs by FilePathService.
                errorCorrection.stream().forEach(error -> error.setRelativePath(error.getPath().startsWith("http") ? error.getPath() : filePathService.GetFriendlyURLString(error.getPath())));
                e.setEnclosureDtoList(errorCorrection);
                String errorTypeNameById = errorTypeBaseService.getErrorTypeNameById(e.getErrorTypeId());
                e.setErrorTypeName(errorTypeNameById);
            }
        });
        return stuedntWrongQuestionAnswers;
    }


    /**
     * 查询是否存入错题本
     *
     * @param questionIds 需要查询的试题IDList
     * @param userId 当前操作用户ID
     * @return
     */
    public List<IdentifyExistWrongDto> questionExistWrongBook(List<String> questionIds, Long userId) {
        List<IdentifyExistWrongDto> list = new ArrayList<>();
        // An empty or null id list returns null rather than an empty list.
        if (Util.isEmpty(questionIds)) {
            return null;
        }
        // One result per input id, in input order; a repeated id gets a repeated entry.
        for (String questionId : questionIds) {
            // Blank ids and the literal text null get status -1 without a lookup.
            if (Utils.isEmpty(questionId) || "null".equals(questionId)) {
                IdentifyExistWrongDto dto = new IdentifyExistWrongDto(questionId, -1);//生成的是否存入错题本为  -1（题目为空）
                list.add(dto);
            } else {
                List<WrongBookDto> originWrongQuestion = this.wrongBookBaseDao.getOriginWrongQuestion(questionId, userId);
                // Any matching record marks the id as stored (1); none gives 0.
                if (originWrongQuestion.size() > 0) {
                    IdentifyExistWrongDto dto = new IdentifyExistWrongDto(questionId, 1);//生成的是否存入错题本标示为1 已存入
                    list.add(dto);
                } else {
                    IdentifyExistWrongDto dto = new IdentifyExistWrongDto(questionId, 0);//生成的是否存入错题本标示为0 没有存入
                    list.add(dto);
                }
            }
        }
        return list;
    }

    /**
     * 教师查看今日的错题统计
     *
     * @param form
     * @return
     */
    @Override
    public TeacherWrongTodayCount getTeacherTodayCount(WrongBizListForm form) {
        TeacherWrongTodayCount result = new TeacherWrongTodayCount();
        //查看今日
        String beginTime = form.getBeginTime() == null ? "" : form.getBeginTime();
        // Missing bounds become empty strings, which are passed to every count below.
        String endTime = form.getEndTime() == null ? "" : form.getEndTime();
        //获取用户班级集合
        List<Long> classIdList = new ArrayList<>();
        // Class id 0 means all classes of the current user; a user without classes gets an empty
        // result with default counts.
        if (form.getClassId() == 0) {
            Long[] classIds = userCacheService.getUserClass(form.getCurrentUserId());
            if (classIds == null || classIds.length <= 0) {
                return result;
            }
            classIdList = Arrays.asList(classIds); //所有班级的ID集合
        } else {
            classIdList.add(form.getClassId());
        }

        //微课数量
        List<Long> assetId = resourceDubboCommonService.countTeacherMicroLectureResource(form.getCurrentUserId(), form.getSubjectId(), beginTime, endTime);
        //查询错因再改和错因再练制作的微课数量
        List<Long> wrongMicroLecture = wrongMicrolectureBaseService.queryTodayResourceId(form.getCurrentUserId(), form.getSubjectId(), beginTime, endTime);
        // Resource ids from both sources are merged in a set, so a micro lecture found by both
        // counts once: for example, {1, 2} and {2, 3} give 3.
        Set<Long> assets = new HashSet<>(assetId);
        assets.addAll(wrongMicroLecture);
        result.setMicroLessionNumber(assets.size());
        //学生的错题量
        result.setWrongNumber(wrongBookBaseService.countStudentDistinctWrongNumber(classIdList, form.getSubjectId(), beginTime, endTime));//错题
        //识别
        result.setIdentifyNumber(identifyTopicService.countStudentUsingToday(form.getCurrentUserId(), form.getSubjectId(), beginTime, endTime));
        return result;
    }

    /**
     * 识别知识免
     *
     * @param form
     * @return 识别结果，未识别到时只带学科ID
     */
    public KnowledgeIdentifyDto identifyKnowledgeInfo(KnowledgeNameForm form) {

        List<SubjectDto> subjectDtoList = termSubjectCacheService.getSubjectByName(form.getSubjectName());

        // The first subject whose name matches is used; no match gives subject id 0.
        long subjectId = Util.isEmpty(subjectDtoList) ? 0 : subjectDtoList.get(0).getId();
        // The term comes from the session user, so a logged-in user must be present.
        long termId = termSubjectCacheService.getUserTermId(SessionLocal.getUser().getId());

        KnowledgeIdentifyResult result = null;
        // Recognition runs only with a non-empty knowledge name; otherwise only the subject id is
        // filled.
        if (!Util.isEmpty(form.getKnowledgeName())) {
            result = this.knowledgeService.identifyByName(form.getKnowledgeName(), subjectId, termId);
        }
        KnowledgeIdentifyDto dto = new KnowledgeIdentifyDto();
        dto.setSubjectId(subjectId);
        if (!Util.isEmpty(result)) {
            BeanUtil.copyProperties(result, dto);
        }
        // The subject id is set again after the copy, so the id found by name replaces any subject
        // id carried by the recognition result.
        dto.setSubjectId(subjectId);
        return dto;
    }

    /**
     * 获取本周和上周时间段
     *
     * @return
     */
    public WeekRangeDto getWeekRangeDto() {
        // A new formatter per call keeps the SimpleDateFormat, which is not thread-safe, local to
        // this request.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        DateRangeDto thisWeek = new DateRangeDto();
        DateRangeDto prevWeek = new DateRangeDto();
        // Each bound comes from its own DateUtil call at that moment and is formatted as
        // yyyy-MM-dd. This week uses the first week day and the last day of week delta 1; the
        // previous week uses the first day of week delta -1 and the last week day.
        thisWeek.setBeginDate(format.format(DateUtil.getFirstWeekDay(DateUtil.nowDate())));
        prevWeek.setBeginDate(format.format(DateUtil.getFirstDayOfWeekDelta(DateUtil.nowDate(), -1)));
        thisWeek.setEndDate(format.format(DateUtil.getLastDayOfWeekDelta(DateUtil.nowDate(), 1)));
        prevWeek.setEndDate(format.format(DateUtil.getLastWeekDay(DateUtil.nowDate())));
        WeekRangeDto result = new WeekRangeDto();
        result.setThisWeek(thisWeek);
        result.setPrevWeek(prevWeek);
        return result;
    }
}
