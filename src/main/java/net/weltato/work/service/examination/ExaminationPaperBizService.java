/*
 * Serves a teacher's exam papers: paged listing with derived totals, copying a paper's questions
 * into the question basket, creating an exam center from a paper, recording a student submission,
 * and building a downloadable Word document. Each paper is a work record plus an exercise whose
 * question relations carry ids, types, scores and order numbers, and most methods start by loading
 * those relations. An exam center is always backed by a new work, either cloned from the source
 * paper's exercise or added as a plain work, and stores the source paper's work id. The Word
 * download is generated on every call, uploaded under a key built from the download form, and then
 * turned into a download link.
 */
package net.weltato.work.service.examination;

import com.weltato.fileserver.service.FilePathService;
import com.weltato.fileserver.service.ResourceFileService;
import com.we.base.common.enums.ModuleTypeEnum;
import com.we.base.common.enums.ObjectTypeEnum;
import com.we.base.release.service.IReleaseTaskBaseService;
import com.we.base.subject.dto.SubjectDto;
import com.we.core.common.util.CollectionUtil;
import com.we.core.common.util.EnumUtil;
import com.we.core.common.util.Util;
import com.we.core.db.page.Page;
import com.we.core.db.util.BeanTransferUtil;
import com.we.core.redis.IRedisDao;
import com.we.core.web.annotation.NotValid;
import com.we.service.TermSubjectCacheService;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.weltato.business.matching.dto.ExaminationCenterDto;
import net.weltato.business.matching.dto.ExerciseDto;
import net.weltato.business.matching.dto.QuestionBasketDto;
import net.weltato.business.matching.dto.QuestionRelateDto;
import net.weltato.business.matching.dto.WorkExaminationCenterDto;
import net.weltato.business.matching.dto.WorkExerciseDto;
import net.weltato.business.matching.enums.PaperLayoutEnum;
import net.weltato.business.matching.enums.PaperModeEnum;
import net.weltato.business.matching.enums.PaperTypeEnum;
import net.weltato.business.matching.param.ExaminationCenterAddParam;
import net.weltato.business.matching.param.base.ExaminationCenterArbitrarilyParam;
import net.weltato.business.matching.param.base.ExerciseArbitrarilyParam;
import net.weltato.business.matching.service.IAnswerCardBaseService;
import net.weltato.business.matching.service.IExaminationCenterBaseService;
import net.weltato.business.matching.service.IExerciseBaseService;
import net.weltato.integration.enums.ThirdpartTypeEnum;
import net.weltato.work.dto.QuestionCommonDetailDto;
import net.weltato.work.dto.WorkDto;
import net.weltato.work.dto.examination.WorkExaminationPaperBizDto;
import net.weltato.work.dto.matching.MatchingExercisesBizDto;
import net.weltato.work.form.QuestionBasketBatchForm2;
import net.weltato.work.form.examination.UploadAnswerCardParam;
import net.weltato.work.form.examination.WorkExaminactionPaperDownloadParam;
import net.weltato.work.form.examination.WorkExaminationCenterAddParam;
import net.weltato.work.form.examination.WorkExaminationPaperBizListParam;
import net.weltato.work.form.examination.WorkExaminationPaperBizParam;
import net.weltato.work.form.matching.ExaminationPaperGrandfather;
import net.weltato.work.form.matching.MatchingExercisesBizAddForm;
import net.weltato.work.form.matching.MatchingExercisesBizCommitForm;
import net.weltato.work.form.matching.WorkRelaseBizForm;
import net.weltato.work.param.WorkAddForm;
import net.weltato.work.service.IMatchingExercisesBizService;
import net.weltato.work.service.IQuestionBasketBizService;
import net.weltato.work.service.IQuestionBizService;
import net.weltato.work.service.IQuestionRelateBizService;
import net.weltato.work.service.IWorkReleaseService;
import net.weltato.work.service.IWorkService;
import net.weltato.work.service.PaperSyncService;
import net.weltato.work.service.WordExportService;
import net.weltato.work.service.util.PaperCacheUtil;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ExaminationPaperBizService implements IExaminationPaperBizService {

    @Autowired
    private IWorkService workBaseService;

    @Autowired
    private IExerciseBaseService exerciseBaseService;

    @Autowired
    private IQuestionRelateBizService questionRelateBizService;

    @Autowired
    private IQuestionBizService questionBizService;

    @Autowired
    private IQuestionBasketBizService questionBasketBizService;

    @Autowired
    private IExaminationCenterBaseService examinationCenterBaseService;

    @Autowired
    private IWorkReleaseService workReleaseService;

    @Autowired
    private WordExportService wordExportService;


    @Autowired
    private IAnswerCardBaseService answerCardBaseService;

    @Autowired
    private IMatchingExercisesBizService matchingExercisesBizService;

    @Autowired
    private IReleaseTaskBaseService releaseTaskBaseService;

    @Autowired
    private FilePathService filePathService;

    @Autowired
    private ResourceFileService resourceFileService;

    @Autowired
    private PaperSyncService paperSyncService;
    @Autowired
    private TermSubjectCacheService termSubjectCacheService;


    @Autowired
    private IRedisDao redisDao;


    /**
     * Copies the list form onto an exercise query, limits it to papers created by the requesting
     * user and of the requested type, sorts newest first by create time, and replaces the page's
     * list with the enriched rows.
     */
    @Override
    public Page<WorkExaminationPaperBizDto> list4TeacherExaminationPaper(WorkExaminationPaperBizListParam form,
                                                                         Page page) {
        ExerciseArbitrarilyParam param = BeanTransferUtil.toObject(form, ExerciseArbitrarilyParam.class);
        param.setCreaterId(form.getUserId());
        param.setWorkType(form.getType());
        param.setOrderBy("be.create_time desc");

        Page<WorkExerciseDto> workExerciseDtoPage = exerciseBaseService.listPageByArbitrarilyParameters(param, page);

        List<WorkExaminationPaperBizDto> workExaminationPaperBizDtos = getWorkExaminationPaperBizDtos(workExerciseDtoPage);


        return page.setList(workExaminationPaperBizDtos);
    }

    /**
     * Converts each exercise row into a paper DTO and fills in derived fields. Each row costs a
     * relation query, a subject cache lookup and an exam-center query, so the cost grows linearly
     * with page size.
     */
    private List<WorkExaminationPaperBizDto> getWorkExaminationPaperBizDtos(Page<WorkExerciseDto> workExerciseDtoPage) {
        List<WorkExerciseDto> list = workExerciseDtoPage.getList();

        List<WorkExaminationPaperBizDto> workExaminationPaperBizDtos = BeanTransferUtil.toList(list, WorkExaminationPaperBizDto.class);

        for (WorkExaminationPaperBizDto workDto : workExaminationPaperBizDtos) {

            // Relations are looked up by the row's own id (the exercise), while the exam count
            // further down is keyed by its work id.
            List<QuestionRelateDto> questionRelateDtosExceptParent = questionRelateBizService.getQuestionRelateDtosExceptParent(workDto.getId());
            // Total score is the sum of relation scores, e.g. 2.0 + 3.0 + 5.0 gives 10.0; an empty
            // list gives 0.0, and every score must be non-null because Double::sum unboxes.
            Double reduce = questionRelateDtosExceptParent.stream().map(QuestionRelateDto::getScore).reduce(0d, Double::sum);
            workDto.setAllScore(reduce);


            SubjectDto subjectDto = termSubjectCacheService.getSubject(workDto.getSubjectId());
            // When the cache has no subject, the subject name is left unset instead of failing.
            if (!Util.isEmpty(subjectDto)) {
                workDto.setSubjectName(subjectDto.getName());
            }

            // Question count and total score come from the same relation list, so they always
            // describe the same set of questions.
            workDto.setQuestionNumber(questionRelateDtosExceptParent.size());

            // Counts exam centers whose source is this paper; addExaminationCenter sets that
            // source to the paper's work id, so each exam created from the paper adds one.
            ExaminationCenterArbitrarilyParam param = new ExaminationCenterArbitrarilyParam();
            param.setSourceId(workDto.getWorkId());
            List<WorkExaminationCenterDto> workExaminationCenterDtos = examinationCenterBaseService.listAllByArbitrarilyParameters(param);
            workDto.setExamNumber(workExaminationCenterDtos.size());
        }


        return workExaminationPaperBizDtos;
    }


    /**
     * Sets the end time before anything else, so it is copied even when the exercise has no
     * question relations; in that case the question list is left untouched.
     */
    private void getExerciseQuestionRelateByWorkId(MatchingExercisesBizDto matchingExercisesBizDto, ExerciseDto exerciseDto) {
        matchingExercisesBizDto.setEndTime(exerciseDto.getEndTime());
        List<QuestionRelateDto> questionRelateList = questionRelateBizService.getQuestionRelateDtos(exerciseDto.getId());

        if (Util.isEmpty(questionRelateList)) {
            return;
        }

        List<QuestionCommonDetailDto> detailDtos = questionBizService.getQuestionCommonWithChildDetailDtos(questionRelateList);

        matchingExercisesBizDto.setQuestionList(detailDtos);
    }


    /**
     * Puts every question of the paper, with small questions left out, into the basket in one
     * batch call and returns what the basket service added.
     */
    @Override
    public List<QuestionBasketDto> copyExaminationPaper(WorkExaminationPaperBizParam form) {
        QuestionBasketBatchForm2 questionBasketBatchForm2 = new QuestionBasketBatchForm2();

        List<QuestionRelateDto> questionRelateDtoList = questionRelateBizService.getQuestionRelateDtosExceptSmallQuestion(form.getExerciseId());

        // Both arrays come from the same list, and toArray keeps encounter order even on a
        // parallel stream, so ids[i] and types[i] still describe the same relation; a null id or
        // type fails when unboxed.
        long[] collectQuestionIds = questionRelateDtoList.parallelStream().mapToLong(p -> p.getQuestionId()).toArray();

        int[] collectQuestionTypes = questionRelateDtoList.parallelStream().mapToInt(p -> p.getQuestionType()).toArray();

        // ArrayUtils.toObject boxes the primitive arrays because the batch form takes Long[] and
        // Integer[].
        questionBasketBatchForm2.setQuestionIds(ArrayUtils.toObject(collectQuestionIds));

        questionBasketBatchForm2.setQuestionTypes(ArrayUtils.toObject(collectQuestionTypes));


        return questionBasketBizService.addBatch2(questionBasketBatchForm2);
    }

    /**
     * Steps run in a fixed order: create the backing work, then the exam center (needs the work
     * id), then attach the answer cards to the new center id, then release the work to the given
     * classes under the exam-center object type. Scene type 1 clones the source paper's exercise;
     * any other value adds a plain work from the form's fields.
     */
    @Override
    public ExaminationCenterDto addExaminationCenter(WorkExaminationCenterAddParam form) {
        //新建考试中心
        WorkDto workDto = null;

        if (form.getSceneType() == 1) {
            workDto = saveWorkExercise(form);
        } else {
            workDto = saveWork(form);
        }

        // Properties with matching names are copied from the form first, so the explicit setters
        // below override them.
        ExaminationCenterAddParam examinationCenterAddParam = BeanTransferUtil.toObject(form, ExaminationCenterAddParam.class);
        examinationCenterAddParam.setWorkId(workDto.getId());
        //最初的套卷id
        examinationCenterAddParam.setSourceId(form.getWorkId());
        examinationCenterAddParam.setCreaterId(form.getCurrentUserId());
        examinationCenterAddParam.setExamName(form.getName());


        //新增考试中心
        ExaminationCenterDto examinationCenterDto = examinationCenterBaseService.addOne(examinationCenterAddParam);
        //保存答题卡

        answerCardBaseService.addAnswerCar(examinationCenterDto.getId(), form.getAnswerCardList());

        //发布作业
        workReleaseService.release(new WorkRelaseBizForm(form.getCurrentUserId(), form.getClassIds(), workDto.getId(),
                ObjectTypeEnum.EXAMINATION_CENTER.intKey(),
                form.getTermId(),
                form.getSubjectId(), form.getName(),
                ModuleTypeEnum.EXAMINATION_PAPER.intKey(), null, form.getReleaseTime(), form.getEndTime()));
        return examinationCenterDto;
    }


    /**
     * Copies the form into a work add form and sets the creator from the current user and the
     * exam-center type and exam-paper module type.
     */
    private WorkDto saveWork(WorkExaminationCenterAddParam form) {

        WorkAddForm workAddForm = BeanTransferUtil.toObject(form, WorkAddForm.class);

        workAddForm.setCreaterId(form.getCurrentUserId());
        workAddForm.setType(ObjectTypeEnum.EXAMINATION_CENTER.intKey());
        workAddForm.setModuleType(ModuleTypeEnum.EXAMINATION_PAPER.intKey());

        return workBaseService.addOne(workAddForm);
    }

    /**
     * Builds a new matching exercise from the source paper identified by form.getWorkId(). Name,
     * term, subject, navigation code, end time and use time come from the source paper, not from
     * the form. The source work and its exercise must both exist, or the getters below throw.
     */
    private WorkDto saveWorkExercise(WorkExaminationCenterAddParam form) {
        MatchingExercisesBizAddForm meBizAddForm = new MatchingExercisesBizAddForm();
        WorkDto workDto = workBaseService.get(form.getWorkId());

        meBizAddForm.setName(workDto.getName());
        meBizAddForm.setType(ObjectTypeEnum.EXAMINATION_CENTER.intKey());
        meBizAddForm.setModuleType(ModuleTypeEnum.EXAMINATION_PAPER.intKey());
        // The creator is the source paper's creator, not the current user.
        meBizAddForm.setUserId(workDto.getCreaterId());

        //获取原来套卷绑定的exercise 填充数据
        ExerciseDto exerciseDto = exerciseBaseService.findByWorkId(form.getWorkId());

        meBizAddForm.setTermId(exerciseDto.getTermId());
        meBizAddForm.setSubjectId(exerciseDto.getSubjectId());
        meBizAddForm.setNavigationCode(exerciseDto.getNavigationCode());
        meBizAddForm.setEndTime(exerciseDto.getEndTime());
        meBizAddForm.setUseTime(exerciseDto.getUseTime());

        // Ids, types, scores and the grandfather list are all taken from this one list in the same
        // order, so position i in each refers to the same relation.
        List<QuestionRelateDto> questionRelateDtoList = questionRelateBizService.getQuestionRelateDtosExceptSmallQuestion(exerciseDto.getId());
        long[] collectQuestionIds = questionRelateDtoList.stream().mapToLong(p -> p.getQuestionId()).toArray();
        int[] collectQuestionTypes = questionRelateDtoList.stream().mapToInt(p -> p.getQuestionType()).toArray();
        // Scores stay boxed in a list, so a null score passes through here, unlike ids and types,
        // which are unboxed to primitives.
        List<Double> collectScore = questionRelateDtoList.stream().map(p -> p.getScore()).collect(Collectors.toList());

        List<ExaminationPaperGrandfather> grandfatherList = BeanTransferUtil.toList(questionRelateDtoList, ExaminationPaperGrandfather.class);


        meBizAddForm.setQuestionId(collectQuestionIds);
        meBizAddForm.setQuestionType(Arrays.stream(collectQuestionTypes).boxed().toArray(Integer[]::new));
        meBizAddForm.setScore(collectScore.toArray(new Double[0]));
        meBizAddForm.setGrandfatherList(grandfatherList);


        WorkDto add = matchingExercisesBizService.add(meBizAddForm);

        return add;
    }


    /**
     * Builds a commit form with only the work id and release id, looks up the release task, then
     * submits the student work. The return value is always null.
     */
    @Override
    public ExaminationCenterDto addStudentAnswer(UploadAnswerCardParam form) {
        MatchingExercisesBizCommitForm commitForm = new MatchingExercisesBizCommitForm();
        commitForm.setWorkId(form.getWorkId());
        commitForm.setReleaseId(form.getReleaseId());
        releaseTaskBaseService.findByReleaseId(form.getReleaseId());

        matchingExercisesBizService.addStudentWork(commitForm);

        return null;
    }

    /**
     * 试卷下载
     */
    @Override
    public String downloadExaminationPaper(WorkExaminactionPaperDownloadParam form, @NotValid HttpServletRequest request,
                                           @NotValid HttpServletResponse response) {

        //非考试类型统一使用简易模式和A4版式
        if (PaperTypeEnum.EXAM.intKey() != form.getPaperTypeId()) {
            form.setPaperModuleId(PaperModeEnum.SIMPLE.intKey());
            form.setPaperLayoutCode(PaperLayoutEnum.A4.key());
        }
        // A missing work falls back to a fixed placeholder name, which is used in both the
        // document and the file name.
        WorkDto w = workBaseService.get(form.getWorkId());
        String workName = w == null ? "下载" : w.getName();
        // The key is derived from the download form and is passed to the sync upload to identify
        // the generated file.
        String paperKey = PaperCacheUtil.getWorkPaperPathKey(form);
        // Starts as null and is not read from anywhere, so the generation branch below runs on
        // every call.
        String paperPathValue = null;

        // The client-facing file name is built once and attached to the final URL; it does not
        // affect where the document is stored.
        String FileName = getFileName(workName, form);

        //文件不存在生成新word放入缓存文件
        if (Util.isEmpty(paperPathValue) || !filePathService.isFileExist(paperPathValue)) {
            // The document is written under the web root, and the relative path is the document
            // path with the root prefix removed, e.g. root "/srv/app/" and document
            // "/srv/app/papers/a.docx" give "papers/a.docx".
            String servletPath = request.getServletContext().getRealPath("/");
            String docPath = createPaperWord(workName, form, servletPath);
            String relativePath = docPath.replace(servletPath, "");
            paperSyncService.syncUpload(docPath, relativePath, paperKey);
            paperPathValue = relativePath;
        }
        // Download URL and file name both apply to the relative path just uploaded.
        String url = resourceFileService.getFreeDownloadURL(paperPathValue);
        return resourceFileService.appendClientName(url, FileName);
    }

    /**
     * Questions come from the form's explicit id list when one is given, otherwise from the work's
     * exercise; with neither, the list stays empty. Composite question scores are then
     * recalculated and only top-level questions are passed to the exporter.
     */
    private String createPaperWord(String workName, WorkExaminactionPaperDownloadParam form, String servletPath) {
        List<QuestionRelateDto> questionRelateDtoList = CollectionUtil.list();
        if (!Util.isEmpty(form.questionIdList)) {
            List<Map<String, Object>> mapList = CollectionUtil.list();
            int questionType_default = ThirdpartTypeEnum.MOTK_QUESTION.getIntKey();
            List<QuestionRelateDto> backup = CollectionUtil.list();
            QuestionRelateDto qr = null;
            for (Long aLong : form.getQuestionIdList()) {
                // indexOf returns the first match, so a repeated id takes the position of its
                // first occurrence, e.g. ids [7, 9, 7] give the third entry index 0 and order
                // number 1.
                int idx = form.getQuestionIdList().indexOf(aLong);
                // The type comes from the same index in the type list when that list is long
                // enough, otherwise the default type; ids [7, 9] with types [2] give 9 the
                // default.
                int questionType = !Util.isEmpty(form.getQuestionTypeList()) && form.getQuestionTypeList().size() > idx ? form.getQuestionTypeList().get(idx) : questionType_default;
                Map<String, Object> map = new HashMap<>();
                map.put("question_id", aLong);
                map.put("question_type", questionType);
                mapList.add(map);

                qr = new QuestionRelateDto();
                qr.setQuestionId(aLong);
                qr.setQuestionType(questionType);
                // Backup entries are top-level, have no grandfather and are numbered from 1 in
                // list order.
                qr.setGrandfatherId(0L);
                qr.setOrderNumber(idx + 1);
                qr.setOrderQuestionNo(idx + 1);
                qr.setGrandfatherName("");
                backup.add(qr);
            }
            // Looks up stored relations by id/type pairs using the question_id and question_type
            // keys.
            questionRelateDtoList = questionRelateBizService.getQuestionRelateDtos(mapList);
            // If the lookup returns fewer rows than were requested, the whole result is dropped in
            // favour of the backup entries, so no requested question is lost.
            if (Util.isEmpty(questionRelateDtoList) || questionRelateDtoList.size() < backup.size()) {
                questionRelateDtoList = backup;
            }
        } else {
            ExerciseDto exerciseDto = exerciseBaseService.findByWorkId(form.getWorkId());
            if (!Util.isEmpty(exerciseDto)) {
                questionRelateDtoList = questionRelateBizService.getQuestionRelateDtos(exerciseDto.getId());
            }
        }
        // Collectors.toMap keeps the first number if a question id appears twice, and throws
        // NullPointerException if any order question number is null, so the list must hold each
        // question with its number set.
        Map<Long, Integer> questionNoMap = questionRelateDtoList.stream().collect(Collectors.toMap(QuestionRelateDto::getQuestionId, QuestionRelateDto::getOrderQuestionNo, (a, b) -> a));
        //重算大题总分
        Map<Long, Double> largeQuestioScore = questionRelateDtoList.stream().filter(p -> p.getParentQuestionId() > 0).collect(Collectors.groupingBy(QuestionRelateDto::getParentQuestionId, Collectors.summingDouble(QuestionRelateDto::getScore)));
        // Must run after the score map is built: filtering first would drop the child rows whose
        // scores make up each composite total.
        questionRelateDtoList = questionRelateDtoList.stream().filter(p -> p.getParentQuestionId() == 0).collect(Collectors.toList());
        // A composite question's stored score is replaced by the sum of its children's scores,
        // e.g. children scored 2.0 and 3.0 under parent 5 set question 5's score to 5.0; questions
        // with no children keep their own score.
        if (!Util.isEmpty(largeQuestioScore) && largeQuestioScore.size() > 0) {
            questionRelateDtoList.stream().forEach(p -> {
                if (largeQuestioScore.containsKey(p.getQuestionId())) {
                    p.setScore(largeQuestioScore.get(p.getQuestionId()));
                }
            });
        }
        // Details are fetched only for the filtered top-level list.
        List<QuestionCommonDetailDto> commonDetailDtoList = questionBizService.getQuestionCommonWithChildDetailDtos(questionRelateDtoList);
        // questionNoMap was built before filtering, so it still holds numbers for child questions
        // as well as top-level ones.
        String docPath = wordExportService.exportPaper(servletPath, form, workName, questionRelateDtoList, commonDetailDtoList, questionNoMap);
        return docPath;
    }

    /**
     * Joins the work name, a space, the paper type's key and ".docx", e.g. name "Unit 3" with type
     * key "K" gives "Unit 3 K.docx".
     */
    private String getFileName(String workName, WorkExaminactionPaperDownloadParam form) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(workName);
        stringBuffer.append(" ");
        PaperTypeEnum typeEnum = EnumUtil.get(PaperTypeEnum.class, form.getPaperTypeId());
        stringBuffer.append(typeEnum.key())
                .append(".docx");
        return stringBuffer.toString();
    }


}
