/*
 * Saves an answer-card assignment that is built from large questions, each holding its own
 * sub-questions. addOrUpdate first checks that every large question carries a grandfather id and
 * name. For a new work it creates the work and its exercise. For an existing work id it optionally
 * renames the work, loads the work and its exercise, and deletes the work's current question
 * relations. dumpPersonQuestionWithRelateRecord then stores each sub-question as a person question
 * and returns one relation form per question, numbered in order. The relations are batch-inserted,
 * after which the base-class helpers update the subjective mark and question form counts.
 */
package net.weltato.work.service;

import com.we.core.common.util.ExceptionUtil;
import com.we.core.common.util.Util;
import com.we.core.db.util.BeanTransferUtil;

import java.util.ArrayList;
import java.util.List;

import net.weltato.base.pquestion.dto.PsersonQuestionDto;
import net.weltato.base.pquestion.param.PersonKnowledgeRelateAddParam;
import net.weltato.base.pquestion.param.PersonNavigationRelateAddParam;
import net.weltato.base.pquestion.service.IPersonQuestionBaseService;
import net.weltato.biz.pquestion.IPersonQuestionBizService;
import net.weltato.biz.pquestion.param.PersonQuestionBizAddParam;
import net.weltato.business.matching.dto.ExerciseDto;
import net.weltato.business.matching.param.QuestionRelateAddForm;
import net.weltato.business.matching.service.IExerciseBaseService;
import net.weltato.business.matching.service.IQuestionRelateBaseService;
import net.weltato.integration.enums.ThirdpartTypeEnum;
import net.weltato.work.dto.WorkDto;
import net.weltato.work.form.matching.CompoundQuestionAddParam;
import net.weltato.work.form.matching.WorkCardBizAddUpdateForm;
import net.weltato.work.param.WorkAddForm;
import net.weltato.work.param.WorkUpdateForm;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 卡片业务相关
 */
@Service
public class CardWorkService extends WorkManagerBaseService implements ICardWorkService {

    /**
     * Creates, renames and reads the work record itself.
     */
    @Autowired
    private IWorkService workBaseService; //作业

    @Autowired
    private IExerciseBaseService exerciseBaseService;  //习题

    @Autowired
    private IPersonQuestionBaseService personQuestionBaseService;

    @Autowired
    private IPersonQuestionBizService personQuestionBizService;

    @Autowired
    private IQuestionRelateBaseService questionRelateBaseService;

    /**
     * Used only on edit, to remove every existing question relation of the work before the new set
     * is written.
     */
    @Autowired
    private IQuestionRelateBizService questionRelateBizService;

    @Override
    public WorkDto addOrUpdate(WorkCardBizAddUpdateForm form) {

        // An empty large-question list is rejected before anything is written.
        if(Util.isEmpty(form.getLargeQuestionList())){
            throw ExceptionUtil.bEx("缺少大题试题信息");
        }

        // Counts the large questions missing either the grandfather id or the name. A single such
        // entry aborts the whole save.
        long empty = form.getLargeQuestionList().stream().filter(
                p-> Util.isEmpty(p.getGrandfatherId()) || Util.isEmpty(p.getGrandfatherName())
        ).count();
        if(0 < empty){
            throw ExceptionUtil.bEx("缺少大题序号或大题名称");
        }
        WorkDto workDto = null;
        ExerciseDto exerciseDto = null;

        // A null or non-positive work id means create. For example, a workId of 0 or -1 takes this
        // branch, while 12 edits work 12.
        if (Util.isEmpty(form.getWorkId()) || form.getWorkId()<=0){ //新增
            // A name is required only when creating.
            if (Util.isEmpty(form.getName())){
                throw ExceptionUtil.bEx("作业名称");
            }

            // Copies the form's matching properties onto a WorkAddForm. The creator is then set
            // from the form's userId.
            WorkAddForm workAddForm = (WorkAddForm)BeanTransferUtil.toObject(form, WorkAddForm.class);
            workAddForm.setCreaterId(form.getUserId());
            workDto = (WorkDto)workBaseService.addOne(workAddForm);

            // The exercise is built by the base class from the form and the new work, with the
            // person-question source type as the single type passed in.
            exerciseDto = (ExerciseDto)exerciseBaseService.addOne(super.buildExerciseAddForm(form, workDto, new Integer[]{ThirdpartTypeEnum.PERSON_QUESTION.getIntKey()}));
        }else{ //编辑
            // On edit the name is optional: a blank name leaves the stored name unchanged.
            if (!Util.isEmpty(form.getName())){

                WorkUpdateForm workUpdateForm = new WorkUpdateForm();
                workUpdateForm.setId(form.getWorkId());
                workUpdateForm.setName(form.getName());
                workBaseService.updateOne(workUpdateForm);
            }
            // Reads the work after the possible rename, so the returned dto carries the new name.
            workDto = (WorkDto) workBaseService.get(form.getWorkId());

            exerciseDto = exerciseBaseService.findByWorkId(workDto.getId());

            // Existing relations are removed first, so an edit replaces the work's question list
            // instead of appending to it.
            questionRelateBizService.deleteQuestionRelatesByWorkId(form.getWorkId());

        }

        // Runs for both branches, using the exercise that was just created or looked up.
        super.updateWorkEnclosure(exerciseDto, form.getWorkEnclosure());

        // Building the relation list also inserts every sub-question as a person question, so the
        // ids it returns already exist.
        List<QuestionRelateAddForm> questionRelateAddFormList = dumpPersonQuestionWithRelateRecord(form,workDto.getId(),exerciseDto.getId());
        questionRelateBaseService.addBatch(questionRelateAddFormList);

        // Both updates read the freshly built relation list, so they must run after it is created.
        super.updateSubjectiveMark(exerciseDto.getId(),questionRelateAddFormList);
        super.updateQuestionFormCount(form,questionRelateAddFormList);
        return workDto;
    }

    /**
     * 将个人试题插入到数据库
     * 并将试题与习题进行关联
     */
    private List<QuestionRelateAddForm> dumpPersonQuestionWithRelateRecord(WorkCardBizAddUpdateForm form,long workId,long exerciseId) {
        // index is shared across all large questions, so numbering continues through the whole
        // card. Large questions with 3 and 2 sub-questions get order numbers 1 to 5, not 1 to 3
        // and 1 to 2.
        int index = 0;
        // Term and subject come from the form and are applied to every sub-question, overriding
        // whatever each one carried.
        long termId = form.getTermId();
        long subjectId = form.getSubjectId();

        QuestionRelateAddForm questionRelateDto = null;
        PsersonQuestionDto psersonQuestionDto = null;

        List<QuestionRelateAddForm> questionRelateDtos = new ArrayList<>();
        for(CompoundQuestionAddParam compoundQuestionAddParam :form.getLargeQuestionList()){
            for (PersonQuestionBizAddParam personQuestionBizAddParam : compoundQuestionAddParam.getQuestionList()) {
                personQuestionBizAddParam.setTermId(termId);
                personQuestionBizAddParam.setSubjectId(subjectId);
                //试题类型为个人试题
                personQuestionBizAddParam.setSourceType(ThirdpartTypeEnum.PERSON_QUESTION.getIntKey());
                personQuestionBizAddParam.setCreaterId(form.getUserId());

                //KEY导航校验
                if(Util.isEmpty(personQuestionBizAddParam.getNavigationCodeList())
                        && !Util.isEmpty(form.getNavigationCode())){

                    // A sub-question without its own navigation codes gets a single navigation
                    // relation whose tfcode is the form's navigation code. When both are empty it
                    // is left without one.
                    PersonNavigationRelateAddParam personNavigationRelateAddParam = new PersonNavigationRelateAddParam();
                    personNavigationRelateAddParam.setTfcode(form.getNavigationCode());
                    List<PersonNavigationRelateAddParam> personNavigationRelateAddParamList = new ArrayList<>();
                    personNavigationRelateAddParamList.add(personNavigationRelateAddParam);

                    personQuestionBizAddParam.setNavigationCodeList(personNavigationRelateAddParamList);
                }
                //如果知识点存在，KEY知识点校验
                if(!Util.isEmpty(personQuestionBizAddParam.getKnowledgeList())){
                    // Knowledge entries with a blank tfcode are given "0". A blank knowledgeCode
                    // throws and stops the loop, so later sub-questions are not added.
                    for (PersonKnowledgeRelateAddParam personKnowledgeRelateAddParam : personQuestionBizAddParam.getKnowledgeList()) {
                        if (Util.isEmpty(personKnowledgeRelateAddParam.getTfcode())) {
                            personKnowledgeRelateAddParam.setTfcode("0");
                        }
                        if(Util.isEmpty(personKnowledgeRelateAddParam.getKnowledgeCode())){
                            throw ExceptionUtil.pEx("知识点knowledgeCode参数为空");
                        }
                    }
                }
                //大题子试题的试题类型， 基础类型统一，以父级别中的为准
                if(Util.isEmpty(personQuestionBizAddParam.getTypeCode())
                        && !Util.isEmpty(compoundQuestionAddParam.getTypeCode())){
                    // The parent's type code fills the child's only when the child has none. A
                    // child's own value always wins.
                    personQuestionBizAddParam.setTypeCode(compoundQuestionAddParam.getTypeCode());
                }
                //大题子试题的基础类型， 统一，以父级别中的为准
                if(Util.isEmpty(personQuestionBizAddParam.getBaseType())
                        && !Util.isEmpty(compoundQuestionAddParam.getBaseType())){
                    // The base type is inherited the same way, only when the child's is empty.
                    personQuestionBizAddParam.setBaseType(compoundQuestionAddParam.getBaseType());
                }

                // Inserts the person question. The returned dto supplies the id, source type and
                // base type that the relation record stores.
                psersonQuestionDto = personQuestionBizService.add(personQuestionBizAddParam);
                //添加关联记录
                questionRelateDto = new QuestionRelateAddForm();
                questionRelateDto.setQuestionType(psersonQuestionDto.getSourceType());
                // Incremented before use, so the first question is number 1.
                index++;
                questionRelateDto.setOrderQuestionNo(index);
                questionRelateDto.setQuestionId(psersonQuestionDto.getId());
                // The order number is the same running value as the order question number.
                questionRelateDto.setOrderNumber(questionRelateDto.getOrderQuestionNo());
                questionRelateDto.setBaseType(psersonQuestionDto.getBaseType());

                //添加大题信息
                questionRelateDto.setGrandfatherId(compoundQuestionAddParam.getGrandfatherId());
                questionRelateDto.setGrandfatherName(compoundQuestionAddParam.getGrandfatherName());
                // chooseDo is copied only when it is positive. A null or 0 leaves the relation's
                // value unset.
                if(!Util.isEmpty(compoundQuestionAddParam.getChooseDo())
                        && compoundQuestionAddParam.getChooseDo() > 0) {
                    questionRelateDto.setChooseDo(compoundQuestionAddParam.getChooseDo());
                }
                // Scores come from the submitted parameter, not from the saved question dto.
                questionRelateDto.setScore(personQuestionBizAddParam.getScore());
                questionRelateDto.setLxScore(personQuestionBizAddParam.getLxScore());

                // Every relation points to the same work and exercise passed in by addOrUpdate.
                questionRelateDto.setWorkId(workId);
                questionRelateDto.setExerciseId(exerciseId);


                //将题目id与习题ID关联
                questionRelateDto.setCurrentUserId(form.getCurrentUserId());
                questionRelateDtos.add(questionRelateDto);
            }
        }
        return questionRelateDtos;
    }

}
