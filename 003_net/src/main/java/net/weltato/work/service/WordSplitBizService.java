/*
 * Turns a package of split-out questions into saved personal questions, then either builds a new
 * word-split work with its exercise and question links, adds the top-level questions to a basket,
 * or stops there. Later calls edit and publish those works. Each of those paths loads the exercise
 * for a work id, saves it through updateExercise into both the exercise and the work, and hands
 * class, time and answer-mode data to the release service before caching navigation. release and
 * releaseNew set the release mark before saving, while releaseAndCheck saves, checks completeness,
 * then saves again with the mark.
 */
package net.weltato.work.service;

import com.we.base.common.enums.ModuleTypeEnum;
import com.we.base.common.enums.ObjectTypeEnum;
import com.we.base.common.enums.WorkReleaseMarkEnum;
import com.we.base.enclosure.enums.FileTypeEnum;
import com.we.base.enclosure.enums.FromTypeEnum;
import com.we.base.release.dto.ReleaseDto;
import com.we.core.common.util.CollectionUtil;
import com.we.core.common.util.ExceptionUtil;
import com.we.core.common.util.Util;
import com.we.core.db.page.Page;
import com.we.core.db.util.BeanTransferUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import net.weltato.base.pquestion.dto.PsersonQuestionDto;
import net.weltato.base.pquestion.param.PquestionPackageParam;
import net.weltato.biz.pquestion.IPersonQuestionBizService;
import net.weltato.biz.pquestion.param.PersonQuestionPropertyParam;
import net.weltato.business.matching.dto.ExerciseDto;
import net.weltato.business.matching.dto.QuestionRelateDto;
import net.weltato.business.matching.dto.WorkExerciseDto;
import net.weltato.business.matching.dto.WorkPaperDownDto;
import net.weltato.business.matching.param.ExerciseAddForm;
import net.weltato.business.matching.param.ExerciseUpdateForm;
import net.weltato.business.matching.param.QuestionRelateAddForm;
import net.weltato.business.matching.param.QuestionRelateUpdateForm;
import net.weltato.business.matching.param.WorkPaperDownListParam;
import net.weltato.business.matching.param.base.ExerciseArbitrarilyParam;
import net.weltato.business.matching.service.IExerciseBaseService;
import net.weltato.business.matching.service.IQuestionRelateBaseService;
import net.weltato.business.matching.service.IWorkPaperDownBaseService;
import net.weltato.work.dto.WorkDto;
import net.weltato.work.form.EnclosureBizAddForm;
import net.weltato.work.form.QuestionBasketBatchForm2;
import net.weltato.work.form.WorkQuestionBizUpdateParam;
import net.weltato.work.form.matching.WorkBizAddForm;
import net.weltato.work.form.matching.WorkRelaseBizForm;
import net.weltato.work.param.WorkAddForm;
import net.weltato.work.param.WorkUpdateForm;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WordSplitBizService implements IWordSplitBizService {
    @Autowired
    private IPersonQuestionBizService personQuestionBizService;

    @Autowired
    private IWorkService workBaseService;

    @Autowired
    private IQuestionRelateBaseService questionRelateBaseService;

    @Autowired
    private IExerciseBaseService exerciseBaseService;

    @Autowired
    private IWorkReleaseService workReleaseService;

    @Autowired
    private IWorkBizService workBizService;

    @Autowired
    private IEnclosureBizService enclosureBizService;

    @Autowired
    private IWorkCommonService workCommonService;

    @Autowired
    private IQuestionRelateBizService questionRelateBizService;

    @Autowired
    private IQuestionBasketBizService questionBasketBizService;

    @Autowired
    private IMessageBizService messageBizService;

    @Autowired
    private IWorkPaperDownBaseService workPaperDownBaseService;

    /**
     * 保存拆题并且添加作业
     * */
    @Override
    public WorkDto saveQuestionAndAddWork(PquestionPackageParam packageParam) {
        // savePersonQuestions throws when nothing was stored, so the form below always gets at
        // least one question to link.
        List<PsersonQuestionDto> questionDtos = savePersonQuestions(packageParam);
        WorkBizAddForm wordSplitBizAddForm = createWorkBizAddForm(packageParam, questionDtos);
        // Goes through add, so the work, its exercise and the question links are all created from
        // this single form.
        return this.add(wordSplitBizAddForm);
    }

    /**
     * 保存拆题进试题篮
     * */
    public void saveQuestionAndToBasket(PquestionPackageParam packageParam) {
        List<PsersonQuestionDto> questionDtos = savePersonQuestions(packageParam);
        // Sorting by order first makes the basket ids follow the paper order and not the order the
        // batch insert returned.
        Collections.sort(questionDtos, Comparator.comparing(PsersonQuestionDto::getOrder));
        //用于试题篮
        List<Long> questionIds = questionDtos.stream().filter(p -> p.getParentId() == 0).map(p -> p.getId()).collect(Collectors.toList());
        List<Integer> questionTypes = CollectionUtil.list();
        // Walks the same parent-id-0 filter as the id list, so types get one entry of 3 per id,
        // and the two arrays built later stay the same length, e.g. ids [a, b] with types [3, 3].
        questionDtos.stream().forEach(p -> {
            if (p.getParentId()==0) {
                questionTypes.add(3);
            }
        });

        questionBasketBizService.addBatch2(
                getQuestionBasketBatchForm2(questionIds, questionTypes, packageParam.getBasketType()));
    }

    /**
     * 仅仅保存拆题信息
     * */
    public void saveQuestion(PquestionPackageParam packageParam) {
        savePersonQuestions(packageParam);
    }

    private QuestionBasketBatchForm2 getQuestionBasketBatchForm2(List<Long> questionIds, List<Integer> questionTypes, int basketType) {
        // Both arrays are sized from questionIds, which matches questionTypes only because the
        // caller fills them with the same filter.
        Long[] ids = new Long[questionIds.size()];
        questionIds.toArray(ids);

        Integer[] types = new Integer[questionIds.size()];
        questionTypes.toArray(types);

        QuestionBasketBatchForm2 questionBasketBatchForm2 = new QuestionBasketBatchForm2();
        questionBasketBatchForm2.setQuestionIds(ids);
        questionBasketBatchForm2.setQuestionTypes(types);
        questionBasketBatchForm2.setBasketType(basketType);
        return questionBasketBatchForm2;
    }

    /**
     * 拆题成卷时的保存拆题操作
     * */
    private List<PsersonQuestionDto> savePersonQuestions(PquestionPackageParam packageParam) {
        List<PsersonQuestionDto> questionDtos = personQuestionBizService.addBatch(packageParam);
        // An empty or missing result is turned into a business exception here, so every public
        // saver stops before any work or basket entry is written.
        if (Util.isEmpty(questionDtos)) {
            throw ExceptionUtil.bEx("请传递正确的拆题信息");
        }
        return questionDtos;
    }

    /**
     * 直接发布
     * */
    public List<ReleaseDto> release(WorkQuestionBizUpdateParam form) {
        WorkExerciseDto workExerciseDto = getWorkExerciseDto(form.getWorkId());
        // The mark is put on the form before updateExercise, so the one save both stores the edits
        // and flags the work as released.
        form.setReleaseMark(WorkReleaseMarkEnum.RELEASE.intKey());
        updateExercise(form, workExerciseDto, workExerciseDto.getModuleType());
        return release(form, workExerciseDto);
    }

    public WorkExerciseDto getWorkExerciseDto(long workId){
        ExerciseArbitrarilyParam param = new ExerciseArbitrarilyParam();
        param.setWorkId(workId);
        // Several matches are possible for one work id, and only the first one is used. When there
        // are none, null comes back to the caller.
        List<WorkExerciseDto> workExerciseDtos = exerciseBaseService.listAllByArbitrarilyParameters(param);
        if (!Util.isEmpty(workExerciseDtos)) {
            return workExerciseDtos.get(0);
        }
        return null;
    }

    /**
     * 发布作业，老的发布
     * */
    public void releaseAndCheck(WorkQuestionBizUpdateParam form) {
        WorkExerciseDto workExerciseDto = getWorkExerciseDto(form.getWorkId());
        updateExercise(form, workExerciseDto, workExerciseDto.getModuleType());
        // The check runs after a save without the release mark and before release, so an
        // exception from it stops the release and leaves the mark unset.
        checkComplete(workExerciseDto.getId());
        form.setReleaseMark(WorkReleaseMarkEnum.RELEASE.intKey());
        // This second save reuses the same loaded exercise values, so only the release mark
        // differs from the first save.
        updateExercise(form, workExerciseDto, workExerciseDto.getModuleType());
        release(form, workExerciseDto);
    }



    private List<ReleaseDto> release(WorkQuestionBizUpdateParam form, WorkExerciseDto workExerciseDto) {
        // Arguments are positional: user, class, work, work type, term, subject, name, module
        // type, then an unset slot, release time and end time.
        WorkRelaseBizForm workRelaseBizForm = new WorkRelaseBizForm(form.getCurrentUserId(),
                form.getClassId(), form.getWorkId(), workExerciseDto.getWorkType(),
                workExerciseDto.getTermId(), workExerciseDto.getSubjectId(), workExerciseDto.getName(),
                workExerciseDto.getModuleType(), null, form.getReleaseTime(), form.getEndTime());
        workRelaseBizForm.setAnswerMode(form.getAnswerMode());
        List<ReleaseDto> release = workReleaseService.release(workRelaseBizForm);
        // Navigation is cached only after the release service returns, so a failed release leaves
        // the cache untouched.
        workCommonService.cacheNavigation(workExerciseDto.getNavigationCode(), workExerciseDto.getSubjectId(), form.getCurrentUserId());
        return release;
    }

    /**
     * 进行修改
     * */
    public void updateBatch(WorkQuestionBizUpdateParam param) {
        long workId = param.getWorkId();
        WorkDto workDto = workBaseService.get(workId);
        // The work and the exercise are loaded separately: the module type comes from the work,
        // and the field values copied into the update come from the exercise.
        ExerciseDto exerciseDto = exerciseBaseService.findByWorkId(workId);
        updateExercise(param, exerciseDto, workDto.getModuleType());

        // Runs after the save but compares against workDto, which was loaded before it, so a
        // rename is still seen as a change.
        updateWorkPaperDown(param, workId, workDto, false);

        List<PersonQuestionPropertyParam> personQuestionPropertyParams = BeanTransferUtil.toList(param.getQuestionInfo(), PersonQuestionPropertyParam.class);
        // The audio attachment is keyed by the exercise id, not the work id, and is set on every
        // update, even when the form carries no enclosure.
        enclosureBizService.setWorkAudioAttachment(new EnclosureBizAddForm(exerciseDto.getId(),
                param.getWorkEnclosure(),
                exerciseDto.getWorkType(), FileTypeEnum.AUDIO.intKey()));
        // The same questionInfo list feeds both the property update here and the relation update
        // below, each guarded on emptiness.
        if (!Util.isEmpty(personQuestionPropertyParams)) {
            personQuestionBizService.updateBatch(personQuestionPropertyParams);
        }

        if (!Util.isEmpty(param.getQuestionInfo())) {
            List<QuestionRelateUpdateForm> list = questionRelateBizService.getQuestionRelateUpdateForms(param);
            questionRelateBaseService.updateBatch(list);
        }
    }

    /**
     * 课堂测试的作业名称变更时，删除对应的work_paper_down记录并批量发送作业数据消息
     */
    private void updateWorkPaperDown(WorkQuestionBizUpdateParam param, long workId, WorkDto workDto, boolean parsingMark) {
        // All three conditions must hold: a name was sent, the work is a class test, and the name
        // differs from the stored one. Only the first record returned is deleted, and the message
        // goes out only when one existed.
        if (!Util.isEmpty(param.getName()) && workDto.getModuleType() == ModuleTypeEnum.CLASS_TEST.intKey()
                && !workDto.getName().equals(param.getName())) {
            // The parsingMark value passed in is used both to filter the lookup and for the batch
            // message.
            List<WorkPaperDownDto> list = workPaperDownBaseService.list(
                    new WorkPaperDownListParam(0L, workId, parsingMark));
            if (!Util.isEmpty(list)) {
                workPaperDownBaseService.delete(list.get(0).getId());
                messageBizService.sendWorkDataMessageBatch(workId, workDto.getCreaterId(), parsingMark);
            }
        }
    }

    /**
     * 是否有未完成的作业信息
     * */
    public WorkDto getNoCompleteWork(long userId) {
        HashMap<String, Object> map = new HashMap<>();
        // Keys are column names for listByKeys: this user's word-split exercises with
        // submit_status 0, first page only.
        map.put("creater_id", userId);
        map.put("work_type", FromTypeEnum.WORLDSPLT.intKey());
        map.put("submit_status", 0);
        List<ExerciseDto> exerciseDtos = exerciseBaseService.listByKeys(map, new Page(1));
        WorkDto workDto = null;
        if (!Util.isEmpty(exerciseDtos) && exerciseDtos .size() >0) {

        }
        return workDto;
    }

    /**
     * Only moduleType[0] is read, and callers pass exactly one value. Question-store works keep
     * their stored use time, while every other module takes the use time from the request.
     */
    private void updateExercise(WorkQuestionBizUpdateParam param, ExerciseDto exerciseDto, int ... moduleType) {
        ExerciseUpdateForm exerciseUpdateForm = BeanTransferUtil.toObject(exerciseDto, ExerciseUpdateForm.class);
        if(moduleType[0] != ModuleTypeEnum.QUESTIONS_STORE.intKey()){
            exerciseUpdateForm.setUseTime(param.getUseTime());
        }
        exerciseBaseService.updateOne(exerciseUpdateForm);
        // The exercise fields are copied into the work form too, and the id is then replaced with
        // the work id, because the copied id would otherwise be the exercise's.
        WorkUpdateForm workUpdateForm = BeanTransferUtil.toObject(exerciseDto, WorkUpdateForm.class);
        workUpdateForm.setId(exerciseDto.getWorkId());
        // The name and the release mark overwrite the copied values only when present, so an
        // omitted field keeps the exercise's value.
        if (!Util.isEmpty(param.getName())) { //拆题成卷修改名称过来
            workUpdateForm.setName(param.getName());
        }

        if (!Util.isEmpty(param.getReleaseMark())) { //标记过来发布状态，主动修改发布状态
            workUpdateForm.setReleaseMark(param.getReleaseMark());
        }
        workBaseService.updateOne(workUpdateForm);
    }

    /**
     * 添加拆题信息
     * */
    public WorkDto add(WorkBizAddForm form) {
        WorkAddForm workAddForm = BeanTransferUtil.toObject(form, WorkAddForm.class);
        workAddForm.setCreaterId(form.getCurrentUserId());
        workAddForm.setCreaterId(form.getCurrentUserId());
        // A module type of zero or less falls back to the WORK key. For example, 0 becomes
        // ObjectTypeEnum.WORK.intKey().
        workAddForm.setModuleType(form.getModuleType()>0 ? form.getModuleType() : ObjectTypeEnum.WORK.intKey());
        // The order matters: the exercise needs the new work id, and the relation forms need the
        // saved exercise.
        WorkDto workDto = workBaseService.addOne(workAddForm);
        ExerciseAddForm exerciseAddForm = getExerciseAddForm(form, workDto);
        ExerciseDto exerciseDto = exerciseBaseService.addOne(exerciseAddForm);
        List<QuestionRelateAddForm> questionRelateAddForms = questionRelateBizService.getQuestionRelateAddForms(form, exerciseDto);
        questionRelateBaseService.addBatch(questionRelateAddForms);
        return workDto;
    }

    private ExerciseAddForm getExerciseAddForm(WorkBizAddForm form, WorkDto workDto) {
        ExerciseAddForm exerciseAddForm = BeanTransferUtil.toObject(form, ExerciseAddForm.class);
        exerciseAddForm.setCreaterId(form.getCurrentUserId());
        exerciseAddForm.setWorkId(workDto.getId());
        // The form's type becomes the exercise's work type, which createWorkBizAddForm sets to the
        // word-split key.
        exerciseAddForm.setWorkType(form.getType());
        return exerciseAddForm;
    }

    private WorkBizAddForm createWorkBizAddForm(PquestionPackageParam packageParam, List<PsersonQuestionDto> questionDtos) {
        WorkBizAddForm form = BeanTransferUtil.toObject(packageParam, WorkBizAddForm.class);
        form.setType(FromTypeEnum.WORLDSPLT.intKey());
        List<QuestionRelateAddForm> list = getQuestionRelateAddForms(questionDtos);
        form.setQuestionRelateAddForms(list);

        return form;
    }

    /**
     * Builds one relation per saved question, children included, keeping each question's order,
     * number and parent id. Every relation gets question type 3, the same value the basket path
     * uses.
     */
    private List<QuestionRelateAddForm> getQuestionRelateAddForms(List<PsersonQuestionDto> questionDtos) {
        List<QuestionRelateAddForm> list = CollectionUtil.list();
        QuestionRelateAddForm questionRelateAddForm = null;
        for (PsersonQuestionDto  personQuestionDto: questionDtos) {
            questionRelateAddForm = new QuestionRelateAddForm();
            questionRelateAddForm.setAppId(personQuestionDto.getAppId());
            questionRelateAddForm.setOrderNumber(personQuestionDto.getOrder());
            questionRelateAddForm.setOrderQuestionNo(personQuestionDto.getNumber());
            questionRelateAddForm.setQuestionId(personQuestionDto.getId());
            questionRelateAddForm.setParentQuestionId(personQuestionDto.getParentId());
            questionRelateAddForm.setQuestionType(3);
            list.add(questionRelateAddForm);
        }
        return list;
    }

    /**
     * 检查作业是否完整
     * */
    private void checkComplete(long exerciseId) {
        // Runs three checks in sequence on the one exercise id; the relations returned by the
        // second check are what the third one inspects.
        workBizService.checkWork(exerciseId);
        List<QuestionRelateDto> questionRelateDtos = questionRelateBizService.checkWorkQuestionRelate(exerciseId);
        questionRelateBizService.checkQuestion(questionRelateDtos);
    }

    /**
     * 新版本的发布（标记直接赋值发布）
     * */
    public List<ReleaseDto> releaseNew(WorkQuestionBizUpdateParam form) {
        WorkExerciseDto workExerciseDto = getWorkExerciseDto(form.getWorkId());
        form.setReleaseMark(WorkReleaseMarkEnum.RELEASE.intKey());
        updateExercise(form, workExerciseDto, workExerciseDto.getModuleType());
        release(form, workExerciseDto);
        List<ReleaseDto> releaseDtoList = new ArrayList<>();
        // For a question-store work, form's workId is overwritten with the outer work id, so the
        // caller's form changes too. Only this second release's results are returned; for other
        // modules the list stays empty, even though the first release ran.
        if(workExerciseDto.getModuleType() == ModuleTypeEnum.QUESTIONS_STORE.intKey()){//试题案取最外层的workID
            Long workId = workBaseService.getWorkIdByExtend1(form.getWorkId());
            form.setWorkId(workId);
            WorkExerciseDto workExerciseDto1 = getWorkExerciseDto(form.getWorkId());
            updateExercise(form, workExerciseDto1, workExerciseDto1.getModuleType());
            releaseDtoList = release(form,workExerciseDto1);
        }
        return releaseDtoList;
    }
}
