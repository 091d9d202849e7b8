/*
 * Turns a photo-answer report into a stored assignment for one student, then hands correction off
 * to an async service. addWork merges the report's wrong and right answers in index order and runs
 * three steps in sequence. First it creates or reuses a person question per answer, plus linked
 * practice questions. Then it builds and releases the work against those question ids, fetches the
 * resulting release, and passes everything to CaptureAsyncService. The remaining public helpers
 * cover answer-letter parsing, question typing, option building and teacher lookup, and can also
 * be called on their own.
 */
package net.weltato.work.service.identify;

import com.we.base.common.enums.AnswerCorrectEnum;
import com.we.base.common.enums.ModuleTypeEnum;
import com.we.base.common.enums.ObjectTypeEnum;
import com.we.base.common.enums.RelationModeEnum;
import com.we.base.common.enums.RelationTypeEnum;
import com.we.base.common.enums.question.QuestionBaseTypeEnum;
import com.we.base.common.enums.question.QuestionTypeEnum;
import com.we.base.common.service.ObjectIdParam;
import com.we.base.common.util.PatternUtil;
import com.we.base.enclosure.enums.FileTypeEnum;
import com.we.base.enclosure.enums.FromTypeEnum;
import com.we.base.release.dto.ReleaseDto;
import com.we.base.release.dto.ReleaseTaskDto;
import com.we.base.release.enums.ProductTypeEnum;
import com.we.biz.release.form.ReleaseBizListByModeForm;
import com.we.biz.release.service.IReleaseBizService;
import com.we.biz.submit.form.AnswerEnclosureCommitForm;
import com.we.biz.submit.form.ExtendedProperties;
import com.we.biz.submit.form.QuestionBizCommitForm;
import com.we.biz.user.dto.UserSubjectDto;
import com.we.biz.user.service.IUserClassService;
import com.we.biz.user.service.IUserSubjectService;
import com.we.core.common.util.CollectionUtil;
import com.we.core.common.util.Util;
import com.we.core.db.util.BeanTransferUtil;
import com.we.core.web.annotation.NotValid;
import com.we.sso.client.util.SessionLocal;
import com.we.thirdparty.youdao.dto.QuestionImageAnswerDto;
import com.we.thirdparty.youdao.dto.QuestionImageBaseDto;
import com.we.thirdparty.youdao.dto.WorkReportNewDto;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import net.weltato.base.pquestion.dto.PsersonQuestionDto;
import net.weltato.base.pquestion.param.PersonKnowledgeRelateAddParam;
import net.weltato.base.pquestion.param.PersonNavigationRelateAddParam;
import net.weltato.base.pquestion.param.PersonOptionAddParam;
import net.weltato.base.pquestion.param.PersonQuestionUpdateParam;
import net.weltato.base.pquestion.param.PqiKnowledgeRelateAddParam;
import net.weltato.base.pquestion.service.IPersonQuestionBaseService;
import net.weltato.base.pquestion.service.IPqiKnowledgeRelateBaseService;
import net.weltato.biz.pquestion.IPersonQuestionBizService;
import net.weltato.biz.pquestion.param.PersonQuestionBizAddParam;
import net.weltato.identify.dto.QuestionRecommendDto;
import net.weltato.identify.service.IQuestionRecommendBaseService;
import net.weltato.integration.enums.ThirdpartTypeEnum;
import net.weltato.work.dto.WorkDto;
import net.weltato.work.form.matching.MatchingExercisesBizAddForm;
import net.weltato.work.service.IMatchingExercisesBizService;
import net.weltato.work.service.async.CaptureAsyncService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WorkAdapterYoudaoNewService {
    @Autowired
    private IMatchingExercisesBizService matchingExercisesBizService;
    @Autowired
    private IPersonQuestionBizService personQuestionBizService;
    @Autowired
    private IPersonQuestionBaseService personQuestionBaseService;
    @Autowired
    private IReleaseBizService releaseBizService;
    @Autowired
    private IUserSubjectService userSubjectService;
    @Autowired
    private IUserClassService userClassService;
    @Autowired
    private IQuestionRecommendBaseService questionRecommendBaseService;
    @Autowired
    private CaptureAsyncService captureAsyncService;
    @Autowired
    private IPqiKnowledgeRelateBaseService pqiKnowledgeRelateBaseService;

    /**
     * The order is fixed: questions must exist before the work can reference their ids, and the
     * release can only be looked up after addAndRelease has created it.
     */
    public WorkDto addWork(WorkReportNewDto workReportDto) {
        //拍照答题新增学案
        List<String> wrongQuestionIds = null;
        // Wrong answers go in first, then right ones; the sort below restores report order by
        // index. For example, wrong items with indexes 3 and 1 plus a right item with index 2 end
        // up as 1, 2, 3.
        List<QuestionImageAnswerDto> allQuestions = new ArrayList<>();
        if(workReportDto.getWrongQuestionNum() > 0 && !Util.isEmpty(workReportDto.getWrongQuestionList())){
            allQuestions.addAll(workReportDto.getWrongQuestionList());
            // Only wrong answers contribute ids here, so later code can mark an answer wrong by
            // membership. The list stays null when the report has no wrong answers.
            wrongQuestionIds = workReportDto.getWrongQuestionList().stream().map(p->p.getQuestionId()).collect(Collectors.toList());
        }

        if(workReportDto.getRightQuestionNum() > 0 && !Util.isEmpty(workReportDto.getRightQuestionList())){
            allQuestions.addAll(workReportDto.getRightQuestionList());
        }
        allQuestions = allQuestions.stream().sorted(Comparator.comparingLong(p -> p.getIndex())).collect(Collectors.toList());

        //新增题目
        Map<String, Object> map = addQuestion(allQuestions, workReportDto, wrongQuestionIds);
        // The map keys "questionDtos" and "questionBizCommitFormList" are the ones set in
        // addQuestion; an empty question list yields an empty map with neither key.
        List<PsersonQuestionDto> questionDtos = (List<PsersonQuestionDto>)map.get("questionDtos");

        //新增作业和发布到页面
        WorkDto workDto = addWorkAndRelease(workReportDto, questionDtos);
        //获取发布信息
        ReleaseDto release = getReleaseAndTask(workDto);

        /**
         * 批改错题
         */
        List<QuestionBizCommitForm> questionBizCommitFormList = (List<QuestionBizCommitForm>)map.get("questionBizCommitFormList");
        // Correction is skipped when no commit forms were built. Otherwise it runs through
        // CaptureAsyncService with the created work and its release.
        if(!Util.isEmpty(questionBizCommitFormList)){
            captureAsyncService.submitAndCorrect(workReportDto, questionDtos, workDto, release, wrongQuestionIds, questionBizCommitFormList);
        }

        return workDto;
    }

    /**
     * 答题结果反馈
     * @param wrDto
     * @param qa
     * @param add
     * @param wrongQuestionIds
     * @return
     */
    private QuestionBizCommitForm getQuestionBizCommitForm(WorkReportNewDto wrDto, QuestionImageAnswerDto qa, PsersonQuestionDto add, @NotValid List<String> wrongQuestionIds) {
        // Builds one commit form per main question, keyed by the newly stored question id rather
        // than the report's own question id. The text answer is blank and the time is zero,
        // because the student's answer is carried only as a picture.
        QuestionBizCommitForm answerInfo = new QuestionBizCommitForm();
        answerInfo.setQuestionId(add.getId());
        answerInfo.setAnswer("");
        answerInfo.setStudentId(wrDto.getStudentId());
        answerInfo.setUseTime("0");

        List<AnswerEnclosureCommitForm> answerEnclosureList = CollectionUtil.list();
        AnswerEnclosureCommitForm answerEnclosure = new AnswerEnclosureCommitForm();
        // One picture enclosure holds the student's answer image path, at page 0 and order 0.
        answerEnclosure.setAnswerType(FileTypeEnum.PICTURE.intKey());
        answerEnclosure.setFromType(FromTypeEnum.WORKANSWER.intKey());
        answerEnclosure.setContent(qa.getStuAnswerPath());
        answerEnclosure.setPageNumber(0);
        answerEnclosure.setQuestionId(add.getId());
        answerEnclosure.setOrderNumber(0);
        answerEnclosureList.add(answerEnclosure);
        answerInfo.setAnswerEnclosures(answerEnclosureList);

        /**判断是否为错题*/
        if(!Util.isEmpty(wrongQuestionIds) && wrongQuestionIds.contains(qa.getQuestionId())){
              /*设置扩展属性*/
            ExtendedProperties extPro = new ExtendedProperties();
            // Only answers whose report question id is in wrongQuestionIds get extended
            // properties, set to wrong with a score of 0. Right answers carry no extPro at all.
            extPro.setCorrect(AnswerCorrectEnum.WRONG.intKey());
            extPro.setGainScore(0D);
            // When the report has no error type, 0 is sent in its place.
            extPro.setErrorTypeId(Util.isEmpty(wrDto.getErrorTypeId())?0:wrDto.getErrorTypeId());
            answerInfo.setExtPro(extPro);
        }
        return answerInfo;
    }

    /**
     * 添加作业和发布任务
     * @param txml
     * @return
     */
    private WorkDto addWorkAndRelease(WorkReportNewDto txml, List<PsersonQuestionDto> questionDtos) {
        //试题id
        long[] collectQuestionIds = questionDtos.stream().mapToLong(p -> p.getId()).toArray();

        // Properties with matching names are copied from the report first; the setters below then
        // override or fill the fields the work needs.
        MatchingExercisesBizAddForm meBizAddForm = BeanTransferUtil.toObject(txml, MatchingExercisesBizAddForm.class);

        long[] longs = {txml.getClassId()};
        meBizAddForm.setClassId(longs);
        List<Long> studentIdList = CollectionUtil.list();
        studentIdList.add(txml.getStudentId());
        meBizAddForm.setStudentId(studentIdList);
        meBizAddForm.setUserId(txml.getStudentId());
        meBizAddForm.setTermId(txml.getTermId());
        meBizAddForm.setSubjectId(txml.getSubjectId());
        // Falls back to CAPTURE_WORK when the report carries no work type.
        meBizAddForm.setType(!Util.isEmpty(txml.getWorkType()) ? txml.getWorkType() : ObjectTypeEnum.CAPTURE_WORK.intKey());
        meBizAddForm.setModuleType(ModuleTypeEnum.AI_WORK.intKey());
        meBizAddForm.setQuestionId(collectQuestionIds);
        // questionType and score are parallel arrays with one entry per question id. For 3
        // questions that gives three PERSON_QUESTION keys and three 0.0 scores.
        meBizAddForm.setQuestionType(inserIntegers(collectQuestionIds.length, ThirdpartTypeEnum.PERSON_QUESTION.getIntKey()));
        meBizAddForm.setScore(inserDouble(collectQuestionIds.length, 0D));  //老师布置默认分值0
        meBizAddForm.setNavigationCode("0"); //设置默认导航
        // Overrides the earlier setUserId(studentId): the work is owned by the class teacher of
        // this subject, or by the student when no such teacher is found.
        meBizAddForm.setUserId(getTercherById(txml.getClassId(), txml.getSubjectId(), txml.getStudentId()));
        meBizAddForm.setName(txml.getWorkName());
        WorkDto workDto = matchingExercisesBizService.addAndRelease(meBizAddForm);

        return workDto;
    }

    /**
     * 根据作业信息获取发布信息
     * @param workDto
     * @return
     */
    public ReleaseDto getReleaseAndTask(WorkDto workDto){
        // Looks up releases of this work by id and type within the WISDOMEDUCATION product.
        ReleaseBizListByModeForm releaseBizListByModeForm = new ReleaseBizListByModeForm();
        releaseBizListByModeForm.setObjectId(workDto.getId());
        releaseBizListByModeForm.setObjectType(workDto.getType());
        releaseBizListByModeForm.setProductType(ProductTypeEnum.WISDOMEDUCATION.intKey());
        // Only the first matching release is used, and its task list is attached before it is
        // returned.
        List<ReleaseDto> list = releaseBizService.list(releaseBizListByModeForm);
        if(!Util.isEmpty(list)){
            ReleaseDto releaseDto = list.get(0);
            List<ReleaseTaskDto> releaseTaskList = releaseBizService.getReleaseTaskList(releaseDto.getId());
            releaseDto.setReleaseTaskDtoList(releaseTaskList);
            return releaseDto;
        } else {
            // With no release found, an empty ReleaseDto is returned instead of null, so callers
            // get an object either way.
            return new ReleaseDto();
        }
    }

    /**
     * @param list
     * @param workReportDto
     * @param wrongQuestionIds 错误题目id：需要判改
     */
    private Map<String, Object> addQuestion(List<QuestionImageAnswerDto> list, WorkReportNewDto workReportDto, @NotValid List<String> wrongQuestionIds) {
        // Returns a map rather than a typed result, so that addWork can read both the stored
        // questions and the commit forms.
        Map<String, Object> map = new HashMap<String, Object>();
        if (Util.isEmpty(list)) {
            return map;
        }

        //新增试题返回值集合
        List<PsersonQuestionDto> questionDtos = CollectionUtil.list();
        //试题批改请求参数
        List<QuestionBizCommitForm> questionBizCommitFormList = CollectionUtil.list();

        // Each answer item may carry practice questions. These are stored first and then linked to
        // the main question as recommendations, but only main questions go into questionDtos.
        for (QuestionImageAnswerDto qa : list) {
            List<QuestionImageBaseDto> practice = qa.getPractice();
            List<PsersonQuestionDto> recommendList = new ArrayList<PsersonQuestionDto>();
            if (!Util.isEmpty(practice)) {
                PsersonQuestionDto relate = null;
                for (QuestionImageBaseDto questionImageBaseDto : practice) {
                    // Each practice item is converted to the answer DTO so that it goes through
                    // the same reuse-or-create path as a main question.
                    QuestionImageAnswerDto practiceDto = BeanTransferUtil.toObject(questionImageBaseDto, QuestionImageAnswerDto.class);
                    relate = getPsersonQuestionDto(workReportDto, practiceDto);
                    recommendList.add(relate);
                }
            }

            // This uses the report-level overload, which fills in subject and term from the report
            // and takes the creator from the session.
            PsersonQuestionDto add = getPsersonQuestionDto(workReportDto, qa);
            questionDtos.add(add);
            // This has to run after the main question is stored, because the links need its
            // generated id.
            addRecommendQuestionList(add, recommendList);

            /*获取问题答案反馈BizForm*/
            QuestionBizCommitForm answerInfo = getQuestionBizCommitForm(workReportDto, qa, add, wrongQuestionIds);

            /*添加到list集合*/
            questionBizCommitFormList.add(answerInfo);
        }

        // The two lists line up one to one: the n-th commit form belongs to the n-th stored
        // question.
        map.put("questionDtos", questionDtos);
        map.put("questionBizCommitFormList", questionBizCommitFormList);
        return map;
    }

    /**
     * @param add
     * @param recommendList
     */
    private void addRecommendQuestionList(PsersonQuestionDto add, List<PsersonQuestionDto> recommendList) {
        // Nothing is written for questions without practice items.
        if (Util.isEmpty(recommendList) || 0 == recommendList.size()) {
            return;
        }

        // Builds one link per practice question from the main question id, tagged as a
        // PERSON_QUESTION type, and saves them in a single batch call.
        List<QuestionRecommendDto> addParamList = new ArrayList<QuestionRecommendDto>();
        QuestionRecommendDto recommendDto = null;
        for (PsersonQuestionDto questionDto : recommendList) {
            recommendDto = new QuestionRecommendDto();
            recommendDto.setQuestionId(add.getId());
            recommendDto.setRecommendQuestionId(questionDto.getId());
            recommendDto.setRecommendQuestionType(ThirdpartTypeEnum.PERSON_QUESTION.getIntKey());
            addParamList.add(recommendDto);
        }
        questionRecommendBaseService.batchAdd(addParamList);
    }

    /**
     * optionDD holds the choice letters, and its length of 4 also caps how long an answer string
     * can be and still be parsed letter by letter. optionFT holds the options for true/false
     * questions.
     */
    private final static String[] optionDD = new String[]{"A", "B", "C", "D"};
    private final static String[] optionFT = new String[]{"F", "T"};
    /**
     * Marker phrase searched for in the answer or analysis text; the option letters that follow it
     * are taken as the answer.
     */
    public static final String valueKey = "故选";

    public PsersonQuestionDto getPsersonQuestionDto(WorkReportNewDto wrDto, QuestionImageAnswerDto qa) {
        // Fills in the subject and term from the report only where the question lacks them. This
        // changes the passed DTO in place.
        if (!Util.isEmpty(wrDto.getSubjectId()) && Util.isEmpty(qa.getSubjectId())) {
            qa.setSubjectId(wrDto.getSubjectId());
        }
        if (!Util.isEmpty(wrDto.getTermId()) && Util.isEmpty(qa.getTermId())) {
            qa.setTermId(wrDto.getTermId());
        }

        // The creator is the session user's id, or null without a session user, which makes the
        // next overload search for existing questions globally instead of per creator.
        return this.getPsersonQuestionDto(qa, null, !Util.isEmpty(SessionLocal.getUser()) ? SessionLocal.getUser().getId(): null);
    }

    public PsersonQuestionDto getPsersonQuestionDto(QuestionImageAnswerDto qa, @NotValid List<PersonNavigationRelateAddParam> navigationCodeList, @NotValid Long createrId) {
        // Third-party knowledge ids become relation params here. They are attached to an existing
        // question on reuse, or passed along with a new question on create.
        List<PqiKnowledgeRelateAddParam> pqiKnowledgeRelateAddParamList = new ArrayList<>();
        if (!Util.isEmpty(qa.getThirdKnowledgeIds())) {
            for (Long thirdKnowledgeId : qa.getThirdKnowledgeIds()) {
                PqiKnowledgeRelateAddParam param = new PqiKnowledgeRelateAddParam();
                param.setThirdpartyId(thirdKnowledgeId);
                pqiKnowledgeRelateAddParamList.add(param);
            }
        }

        //有原始试题ID，检查下是否已经存在中间库
        if (!Util.isEmpty(qa.getQuestionId())) {
            PsersonQuestionDto history = null;
            // Without a creator, any stored question with this origin id is reused. With a
            // creator, only that creator's copies are searched and the first one is taken.
            if (Util.isEmpty(createrId)) {
                history = personQuestionBaseService.getByOrigin(ThirdpartTypeEnum.PERSON_QUESTION.getIntKey(), qa.getQuestionId());
            } else {
                List<PsersonQuestionDto> ls = personQuestionBaseService.getPersonalByOrigin(ThirdpartTypeEnum.PERSON_QUESTION.getIntKey(), qa.getQuestionId(), createrId);
                history = Util.isEmpty(ls) ? null : ls.get(0);
            }
            // When a match is found, no new question is created: only knowledge relations are
            // added, and the subject may be updated.
            if (!Util.isEmpty(history)) {
                PsersonQuestionDto finalHistory = history;
                pqiKnowledgeRelateAddParamList.forEach(p -> {
                    p.setQuestionId(finalHistory.getId());
                    // The relation params are completed with the reused question's id and a fixed
                    // third-party type of 5.
                    p.setThirdpartyType(5);
                });

                if (!Util.isEmpty(pqiKnowledgeRelateAddParamList)) {
                    pqiKnowledgeRelateBaseService.batchAdd(pqiKnowledgeRelateAddParamList);
                }

                //科目id变了，更新科目id
                if (!Util.isEmpty(qa.getSubjectId()) && qa.getSubjectId() > 0 && qa.getSubjectId() != history.getSubjectId()) {
                    // The stored subject is updated only for a positive incoming subject id that
                    // differs from the stored one. The returned DTO is updated too, so callers see
                    // the new value.
                    PersonQuestionUpdateParam objectUpdate = new PersonQuestionUpdateParam();
                    objectUpdate.setId(history.getId());
                    objectUpdate.setSubjectId(qa.getSubjectId());
                    personQuestionBaseService.updateOne(objectUpdate);
                    history.setSubjectId(qa.getSubjectId());
                }

                // The existing question is returned directly, so no type or option detection is
                // run for it.
                return history;
            }
        }

        //新增试题
        PersonQuestionBizAddParam pq = new PersonQuestionBizAddParam();
        // Creation path: the new question gets the image paths for stem, analysis and answer, and
        // keeps the report's question id as its origin so later calls can find it.
        pq.setTermId(qa.getTermId());
        pq.setSubjectId(qa.getSubjectId());
        pq.setSourceType(ThirdpartTypeEnum.PERSON_QUESTION.getIntKey());
        pq.setSteamPath(qa.getSteamPath());
        pq.setAnalysisPath(qa.getAnalysisPath());
        pq.setAnswerPath(qa.getAnswerPath());
        if (!Util.isEmpty(qa.getQuestionId())) {
            pq.setOriginId(qa.getQuestionId());
        }

        if (!Util.isEmpty(createrId)) {
            pq.setCreaterId(createrId);
        }

        // An empty navigation list is passed instead of null when no navigation codes are
        // supplied.
        pq.setNavigationCodeList(!Util.isEmpty(navigationCodeList) ? navigationCodeList : CollectionUtil.list());
        List<PersonKnowledgeRelateAddParam> knowledgeList = CollectionUtil.list();
        // Each knowledge code is used for both knowledgeCode and tfcode.
        if (!Util.isEmpty(qa.getKnowledgeCode())) {
            PersonKnowledgeRelateAddParam kn = null;
            for (String code : qa.getKnowledgeCode()) {
                kn = new PersonKnowledgeRelateAddParam();
                kn.setKnowledgeCode(code);
                kn.setTfcode(code);
                kn.setSource(ThirdpartTypeEnum.PERSON_QUESTION.getIntKey());
                knowledgeList.add(kn);
            }
        }
        pq.setKnowledgeList(knowledgeList);
        pq.setThirdKnowledgeList(pqiKnowledgeRelateAddParamList);
        //试题类型设置
        prepareQuestionType(qa, pq);
        // The base type, type code and options must be set before add is called, and
        // prepareQuestionType does that on pq.
        return personQuestionBizService.add(pq);
    }

    private void prepareQuestionType(QuestionImageAnswerDto qa, PersonQuestionBizAddParam pq) {
        //根据答案判断是否选择题
        QuestionBaseTypeEnum questionBaseTypeEnum = null;
        // Classification by parsed answer: an empty result makes the question subjective. A single
        // letter A–D makes it single choice, and any other single character makes it true/false.
        // Several letters make it multiple choice. For example, "B" gives RADIO, "T" gives
        // DETERMINE and "AC" gives MULTIPLE.
        String finalSelectAnswer = getOptionAnswer(qa.getAnswer(), qa.getQuestion(), qa.getExplain());
        if (Util.isEmpty(finalSelectAnswer)) {
            questionBaseTypeEnum = QuestionBaseTypeEnum.SUBJECTIVE;
        } else if (finalSelectAnswer.length() == 1) { //单选和判断题
            List<String> optionDDList = Arrays.asList(optionDD);
            List<String> optionFTList = Arrays.asList(optionFT);
            questionBaseTypeEnum = optionDDList.contains(finalSelectAnswer) ?
                    QuestionBaseTypeEnum.RADIO : QuestionBaseTypeEnum.DETERMINE;
        } else {
            questionBaseTypeEnum = finalSelectAnswer.length() > 1 ? QuestionBaseTypeEnum.MULTIPLE : QuestionBaseTypeEnum.RADIO;
        }
        pq.setBaseType(questionBaseTypeEnum.key());

        //选项设置
        if (Util.isEmpty(pq.getOptionList())) {
            // Makes sure there is a list for optionBuild to append to.
            pq.setOptionList(CollectionUtil.list());
        }

        // Choice types get four A–D options, and true/false gets F and T options, each flagged
        // against the parsed answer. Subjective questions get the short-answer type code and no
        // options.
        switch (questionBaseTypeEnum) {
            case RADIO:
                pq.setTypeCode(QuestionTypeEnum.DANXUAN.key());
                optionBuild(finalSelectAnswer, pq.getOptionList(), optionDD, optionDD.length);
                break;
            case MULTIPLE:
                optionBuild(finalSelectAnswer, pq.getOptionList(), optionDD, optionDD.length);
                pq.setTypeCode(QuestionTypeEnum.DUOXUAN.key());
                break;
            case DETERMINE:
                optionBuild(finalSelectAnswer, pq.getOptionList(), optionFT, optionFT.length);
                pq.setTypeCode(QuestionTypeEnum.PANDUAN.key());
                break;
            default:
                pq.setTypeCode(QuestionTypeEnum.JIANDA.key());
                break;
        }
    }

    /**
     * Returns the same classification that prepareQuestionType applies, without building anything,
     * for callers that only need the type.
     */
    public QuestionBaseTypeEnum checkOptionAnswer(String answer, String questionContent, @NotValid String analyze) {
        String finalSelectAnswer = getOptionAnswer(answer, questionContent, analyze);
        if (Util.isEmpty(finalSelectAnswer)) {
            return QuestionBaseTypeEnum.SUBJECTIVE;
        } else if (finalSelectAnswer.length() == 1) {
            List<String> optionDDList = Arrays.asList(optionDD);
            List<String> optionFTList = Arrays.asList(optionFT);
            return optionDDList.contains(finalSelectAnswer) ?
                    QuestionBaseTypeEnum.RADIO : QuestionBaseTypeEnum.DETERMINE;
        } else {
            return finalSelectAnswer.length() > 1 ? QuestionBaseTypeEnum.MULTIPLE : QuestionBaseTypeEnum.RADIO;
        }
    }


    /**
     * Derives the answer's option letters in up to four stages and returns the first one that
     * succeeds: a single character, a short letter string, the text after the marker phrase, or
     * letters found when the question lists all four options. It returns null when no stage
     * applies. answer and questionContent are trimmed without a null check, so both must be
     * non-null; analyze may be null.
     */
    public String getOptionAnswer(String answer, String questionContent, @NotValid String analyze) {
        // HTML is stripped first, so markup such as tags around "B" does not count toward the
        // length checks below.
        answer = PatternUtil.getHtmlText(answer.trim());
        questionContent = PatternUtil.getHtmlText(questionContent.trim());
        List<String> optionDDList = Arrays.asList(optionDD);
        analyze = Util.isEmpty(analyze) ? "" : PatternUtil.getHtmlText(analyze.trim());

        // Any single character is returned as it is. For example, "T" comes back unchanged and is
        // then typed as true/false.
        if (answer.length() == 1) {
            return answer;
        } else if (answer.length() <= optionDD.length) {  //出现多个答案字母情况
            //处理答案多个字母情况
            final List<String> answerArrays = Arrays.stream(answer.split("")).map(p -> new String(p)).
                    filter(p -> !p.equals("\ufeff")).collect(Collectors.toList());
            // Answers of 2 to 4 characters must consist only of A–D once byte-order marks are
            // removed; any other character rejects the answer entirely with null.
            for (String answerArray : answerArrays) {
                if (!optionDDList.contains(answerArray)) {
                    return null;
                }
            }

            //得到没有重复的答案选项
            String vals = optionDDList.stream().filter(p -> answerArrays.contains(p)).collect(Collectors.joining());
            // The letters are rebuilt in A–D order without repeats. For example, "CA" gives "AC"
            // and "BBA" gives "AB".
            if (!Util.isEmpty(vals)) {
                return vals;
            }
        }

        // Longer answers fall through to here. The answer text is checked for the marker before
        // the analysis text.
        String answerPart = null;
        if (answer.contains(valueKey)) {
            // Index 1 is the text between the first marker and the next one, if any. With a limit
            // of -1 the split always yields at least two parts once the marker is present.
            answerPart = answer.split(valueKey, -1)[1];
        } else if (analyze.contains(valueKey)) {
            answerPart = analyze.split(valueKey, -1)[1];
        }
        if (!Util.isEmpty(answerPart)) {
            final String finalAnswerPart = answerPart;
            // Every A–D letter that appears anywhere in that text is collected, in A–D order. For
            // example, "D，正确" gives "D", and text with no letters gives an empty string.
            String vals = optionDDList.stream().filter(p -> {
                int index = finalAnswerPart.indexOf(p);
                return index >= 0;
            }).collect(Collectors.joining());
            return vals;
        }

        // Last stage: the question must contain "A.", "B.", "C." and "D."; if any one of them is
        // missing, the result is null.
        boolean allOptionValInside = true;
        StringBuffer sb = new StringBuffer();
        // Each letter found anywhere in the answer text is collected in the same pass.
        for (String s : optionDD) {
            if (!questionContent.contains(s.concat("."))) {
                allOptionValInside = false;
                break;
            }

            if (answer.contains(s)) {
                sb.append(s);
            }
        }


        if (allOptionValInside) {
            // When fewer than all four letters appear in the answer, those letters are the answer.
            // For example, a long explanation mentioning only A and C gives "AC".
            if (sb.length() < optionDD.length) {
                return sb.toString();
            }

            // When all four letters appear, the most frequent ones win, sorted alphabetically. For
            // example, counts A1 B1 C1 D3 give "D", and a tie A2 B2 C1 D1 gives "AB".
            Map<String, Long> map = Arrays.stream(answer.split("")).filter(p -> optionDDList.contains(p)).
                    collect(Collectors.groupingBy(p -> p, Collectors.counting()));
            Optional<Long> maxTimes = map.values().stream().max(Comparator.comparingLong(p -> p));
            if (maxTimes.isPresent()) {
                return map.entrySet().stream().filter(p -> p.getValue().equals(maxTimes.get())).map(p -> p.getKey()).sorted().collect(Collectors.joining());
            }
        }

        // Reached when the answer is long, has no marker, and the question text lacks one of the
        // four option labels.
        return null;
    }

    /**
     * 构造选项
     *
     * @param answer
     * @param optionList
     * @param option
     */
    public void optionBuild(String answer, List<PersonOptionAddParam> optionList, String[] option, int optionNum) {
        // Appends optionNum options taken from the option array in order. An option is flagged 1
        // when the answer contains its letter, so "AC" over A–D flags A and C.
        for (int i = 0; i < optionNum; i++) {
            PersonOptionAddParam optionDto = new PersonOptionAddParam();
            optionDto.setOptionVal(option[i]);
            optionDto.setCorrectFlag(0);
            // For a non-empty answer the contains check decides each flag. The else branch is only
            // reached with an empty answer, so every flag there stays 0.
            if (!Util.isEmpty(answer)) {
                optionDto.setCorrectFlag(answer.contains(optionDto.getOptionVal()) ? 1 : 0);
            } else {
                String[] split = answer.split("");
                for (int j = 0; j < split.length; j++) {
                    if (split[j].equals(option[i])) {
                        optionDto.setCorrectFlag(1);
                    }
                }
            }
            optionList.add(optionDto);
        }

    }

    /**
     * 数组填充指定值
     *
     * @param length
     * @return
     */
    private Double[] inserDouble(int length, double value) {
        // Fills a Double array of the given length with one value. It is used for the per-question
        // scores.
        Double[] integers = new Double[length];
        for (int i = 0; i < length; i++) {
            integers[i] = value;
        }

        return integers;
    }

    /**
     * 数组填充指定值
     *
     * @param length
     * @return
     */
    private Integer[] inserIntegers(int length, int value) {
        // Fills an Integer array of the given length with one value. It is used for the
        // per-question type keys.
        Integer[] integers = new Integer[length];
        for (int i = 0; i < length; i++) {
            integers[i] = value;
        }

        return integers;
    }

    /**
     * 根据班级获取教该科目的老师，找不到时返回学生id
     *
     * @param classId
     * @param subjectId
     * @param studentId
     * @return
     */
    public long getTercherById(long classId, long subjectId, long studentId) {
        // Teachers are checked in the order the class service returns them, and the first one
        // whose subjects include subjectId wins.
        long resultId = 0l;

        List<Long> longs = this.list4Teacher(classId);
        // A class id of 0 or less yields no teachers, so the result falls straight through to the
        // student id.
        for (Long aLong : longs) {
            List<UserSubjectDto> userSubjectDtos = this.teacherSubjectList(aLong);
            if (Util.isEmpty(userSubjectDtos)) {
                continue;
            }

            for (UserSubjectDto userSubjectDto : userSubjectDtos) {
                if (subjectId == userSubjectDto.getSubjectId()) {
                    return userSubjectDto.getUserId();
                }
            }
        }

        // With no matching teacher the student becomes the work's owner.
        return studentId;
    }

    //选择班级下属老师ID列表
    public List<Long> list4Teacher(long classId) {
        // A class id of 0 or less returns an empty list without calling the class service.
        if (classId <= 0) {
            return Collections.EMPTY_LIST;
        }
        List<Long> teacher = userClassService.list4Teacher(classId);
        // Null and non-positive teacher ids are dropped, so callers only get usable ids.
        return teacher.stream().filter(p -> !Util.isEmpty(p) && p > 0l).collect(Collectors.toList());
    }

    //老师教授科目
    public List<UserSubjectDto> teacherSubjectList(long userId) {
        // A user id of 0 returns an empty list without calling the subject service.
        if (0l == userId) {
            return Collections.EMPTY_LIST;
        }

        // Queries the subject relations held by this user in the positive direction.
        return userSubjectService.list(new ObjectIdParam(userId, RelationTypeEnum.USER.intKey(), RelationModeEnum.POSITIVE.intKey(),
                com.we.base.common.enums.ProductTypeEnum.USER_SUBJECT.intKey()));
    }

    /**
     * Returns the distinct origin ids of this creator's stored questions with the given origin, or
     * an empty list when there are none. Callers can test emptiness to tell whether the creator
     * already has this question.
     */
    public List<String> getPersonQuestionExist(String questionOriginId, long createrId) {
        List<PsersonQuestionDto> questionDto = personQuestionBaseService.
                getPersonalByOrigin(ThirdpartTypeEnum.PERSON_QUESTION.getIntKey(), questionOriginId, createrId);
        return Util.isEmpty(questionDto) ? Collections.EMPTY_LIST :
                questionDto.stream().map(p -> p.getOriginId()).distinct().collect(Collectors.toList());
    }
}
