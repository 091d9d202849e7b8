/*
 * Reads, checks and rewrites the question-relate rows that tie questions to an exercise or work,
 * mostly by delegating to the question-relate base service and filtering the rows it returns. Read
 * methods derive filtered views from two loaders (by work id and by exercise id), and several
 * write and check methods build on those views. Question details are fetched through the question
 * biz service and cached per exercise. Deleting a work's rows also removes the Redis key that
 * matches that cache entry. A separate path changes the type code of personal questions and
 * creates blank options for choice-style types.
 */
package net.weltato.work.service;

import com.we.base.common.enums.question.QuestionBaseTypeEnum;
import com.we.core.common.util.CollectionUtil;
import com.we.core.common.util.ExceptionUtil;
import com.we.core.common.util.JsonUtil;
import com.we.core.common.util.Util;
import com.we.core.db.util.BeanTransferUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import net.weltato.base.pquestion.dto.PersonOptionDto;
import net.weltato.base.pquestion.param.PersonOptionAddParam;
import net.weltato.base.pquestion.service.IPersonOptionBaseService;
import net.weltato.biz.pquestion.IPersonQuestionBizService;
import net.weltato.biz.pquestion.param.PersonQuestionPropertyParam;
import net.weltato.business.matching.dto.ExerciseDto;
import net.weltato.business.matching.dto.QuestionRelateDto;
import net.weltato.business.matching.param.QuestionRelateAddForm;
import net.weltato.business.matching.param.QuestionRelateUpdateForm;
import net.weltato.business.matching.param.QuestionRelateUpdateParam;
import net.weltato.business.matching.param.QuestionScoreUpdateParam;
import net.weltato.business.matching.service.IExerciseBaseService;
import net.weltato.business.matching.service.IQuestionRelateBaseService;
import net.weltato.common.question.dto.OptionDto;
import net.weltato.work.dto.QuestionCommonDetailDto;
import net.weltato.work.dto.SuggestQuestion;
import net.weltato.work.form.QuestionSubjectTypesForm;
import net.weltato.work.form.QuestionUpdateSubjectTypeForm;
import net.weltato.work.form.WorkQuestionBizUpdateParam;
import net.weltato.work.form.WorkQuestionRelateBizUpdateParam;
import net.weltato.work.form.WorkQuestionRemoveParam;
import net.weltato.work.form.matching.WorkBizAddForm;
import net.weltato.work.service.util.WorkCommonUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * Spring singleton; all injected collaborators are shared by every request, and the class keeps no
 * per-call state of its own.
 */
@Service
public class QuestionRelateBizService implements IQuestionRelateBizService{

    Logger logger = LoggerFactory.getLogger(QuestionRelateBizService.class);
    @Autowired
    private IExerciseBaseService exerciseBaseService;

    @Autowired
    private IQuestionRelateBaseService questionRelateBaseService;

    @Autowired
    private IQuestionBizService questionBizService;

    @Autowired
    private RedisTemplate redisTemplate;

    @Autowired
    private IPersonQuestionBizService personQuestionBizService;

    @Autowired
    private IPersonOptionBaseService personOptionBaseService;

    @Override
    public List<QuestionRelateDto> getAllQuestionRelateDtosByWorkId(long workId){
        return questionRelateBaseService.getAllQuestionRelateDtosByWorkId(workId);
    }

    @Override
    public List<QuestionRelateDto> getQuestionRelateDtosExceptParentByWorkId(long workId){
        List<QuestionRelateDto> list = getAllQuestionRelateDtosByWorkId(workId);
        List<Long> parentIds = list.stream().map(p->p.getParentQuestionId()).collect(Collectors.toList());
        if(Util.isEmpty(parentIds)){
            return list;
        }

        return list.stream()
                .filter(p->p.getOrderNumber()!=0)
                .filter(p->!parentIds.contains(p.getQuestionId()))
                .collect(Collectors.toList());
    }

    @Override
    public List<QuestionRelateDto> getQuestionRelateDtos(long exerciseId){
        Map<String,Object> questionRelateMap = WorkCommonUtil.getAnswerMap(exerciseId,0L,0L);

        return questionRelateBaseService.list(questionRelateMap);
    }

    @Override
    public Map<Long,QuestionRelateDto> getQuestionRelateMap(long exerciseId){
        List<QuestionRelateDto> questionRelateDtos = getQuestionRelateDtos(exerciseId);
        Map<Long, QuestionRelateDto> questionsMap = questionRelateDtos
        .stream().collect(Collectors.toMap(QuestionRelateDto::getQuestionId,p->p));
        return questionsMap;
    }

    @Override
    public List<QuestionRelateDto> getQuestionRelateDtosExceptParent(long exerciseId){
        List<QuestionRelateDto> list = getQuestionRelateDtos(exerciseId);
        List<Long> parentIds = list.stream().map(p->p.getParentQuestionId()).collect(Collectors.toList());
        if(Util.isEmpty(parentIds)){
            return list;
        }

        List<QuestionRelateDto> collect = list.stream()
        .filter(p -> p.getOrderNumber() != 0)
        .filter(p -> !parentIds.contains(p.getQuestionId()))
        .collect(Collectors.toList());

        return collect;
    }

    @Override
    public List<QuestionRelateDto> getQuestionRelateDtos(List<Map<String, Object>> maps){
        List<QuestionRelateDto> collect = Collections.synchronizedList(CollectionUtil.list());
        maps.parallelStream().forEach(p->{
            List<QuestionRelateDto> list = questionRelateBaseService.list(p);
            if(!Util.isEmpty(list)){
                collect.add(list.get(0));
            }
        });

        return collect;
    }

    @Override
    public List<QuestionRelateDto> getQuestionRelateDtosExceptSmallQuestion(long exerciseId){
        List<QuestionRelateDto> list =  getQuestionRelateDtos(exerciseId);
        return Util.isEmpty(list) ? list : list.stream().filter(p->p.getParentQuestionId() == 0).collect(Collectors.toList());

    }

    @Override
    public List<QuestionRelateDto> checkWorkQuestionRelate(long exerciseId){

        List<QuestionRelateDto> questionRelateDtos =  getQuestionRelateDtos(exerciseId);
        //是否所有题目都设置了分值,除了题组大题
        questionRelateDtos.forEach(p->{
            if(p.getOrderNumber()!=0 && Util.isEmpty(p.getScore())){
                throw ExceptionUtil.bEx("第"+p.getOrderNumber()+"题还没有设置分值");
            }
        });

        return questionRelateDtos;
    }


    @Override
    public void deleteQuestionRelatesByWorkId(long workId){
        List<QuestionRelateDto> questionRelateDtoList  = questionRelateBaseService.getAllQuestionRelateDtosByWorkId(workId);
        List<Long> ids = questionRelateDtoList.stream().map(p->p.getId()).collect(Collectors.toList());
        long exerciseId = Util.isEmpty(questionRelateDtoList) ? 0 : questionRelateDtoList.get(0).getExerciseId();
        if(!Util.isEmpty(ids)){
            questionRelateBaseService.delete(ids);
            if(exerciseId > 0){
                // The key string is the same one that the @Cacheable key expression on
                // getQuestionCommonDetailDtos produces, so cached details for this exercise are
                // removed along with the rows.
                redisTemplate.delete("QuestionRelateBizService_getQuestionCommonDetailDtos_"+String.valueOf(exerciseId));
            }
        }

    }

    /**
     * Converts each param to an update form and applies them in one batch; empty input writes
     * nothing and returns 0.
     */
    public int updateQuestionRelates(List<QuestionRelateUpdateParam> updateParams){
        if(Util.isEmpty(updateParams)){
            return 0;
        }
        return questionRelateBaseService.updateBatch(BeanTransferUtil.toList(updateParams,QuestionRelateUpdateForm.class));
    }

    /**
     * action根据workId 获取题目分值举例， 通过questionId进行更新
     * @param updateParams
     * @return
     */
    public int updateQuestionScore(List<QuestionScoreUpdateParam> updateParams){

        if(Util.isEmpty(updateParams)){
            return 0;
        }
        // All params in one call must belong to a single work; two or more distinct work ids are
        // rejected below.
        List<Long> workIds = updateParams.stream().map(p->p.getWorkId()).distinct().collect(Collectors.toList());
        logger.info("workIds是"+ JsonUtil.toJson(workIds));
        if(Util.isEmpty(workIds)){
            return 0;
        }

        if(!Util.isEmpty(workIds) && workIds.size()>1){
            throw ExceptionUtil.bEx("workId参数问题");
        }

        List<QuestionRelateUpdateForm> updateList = new ArrayList<>();
        // Only numbered leaf rows can be updated, so scores cannot be set on group parent rows or
        // rows numbered 0.
        List<QuestionRelateDto> list = getQuestionRelateDtosExceptParentByWorkId(workIds.get(0));

        // Maps question id to the relate row id that the update form needs; a param whose question
        // id is not in this map is silently skipped.
        Map<Long,Long> questionRelateMap = list.stream()
        .collect(Collectors.toMap(QuestionRelateDto::getQuestionId,p->p.getId()));

        QuestionRelateUpdateForm form;
        for (QuestionScoreUpdateParam updateParam : updateParams) {
            if(questionRelateMap.containsKey(updateParam.getQuestionId())){
                form = BeanTransferUtil.toObject(updateParam,QuestionRelateUpdateForm.class);
                //--此处特殊化因为会有两个questionType 冲突；
                form.setQuestionType(updateParam.getThirdpartyType());
                form.setId(questionRelateMap.get(updateParam.getQuestionId()));
                updateList.add(form);
            }
        }

        if(!Util.isEmpty(updateList)){
            return questionRelateBaseService.updateBatch(updateList);
        }

        return 0;
    }

    @Override
    public int removeQuestion(WorkQuestionRemoveParam param){
        List<QuestionRelateDto> list = getAllQuestionRelateDtosByWorkId(param.getWorkId());
        if(!Util.isEmpty(list)){
            Optional<QuestionRelateDto> removeDto = list.stream().filter(p->p.getQuestionId() == param.getQuestionId()).findFirst();
            if(removeDto.isPresent()){
                List<QuestionRelateDto> updateList = list.stream().filter(p->p.getId() != removeDto.get().getId()).collect(Collectors.toList());
                //题号=0的有可能是题组大题
                List<Long> parentIds = updateList.stream().map(p->p.getParentQuestionId()).distinct().collect(Collectors.toList());
                List<QuestionRelateUpdateForm> paramList = new ArrayList<>();
                // The remaining rows are renumbered 1..n in list order, so removing the 2nd of 4
                // numbered rows gives 1, 2, 3. Rows whose question id appears among the
                // parentQuestionId values get no new number.
                AtomicInteger idx = new AtomicInteger(0);
                updateList.stream().filter(p->!parentIds.contains(p.getQuestionId())).forEach(p->{
                    QuestionRelateUpdateForm form = new QuestionRelateUpdateForm();
                    form.setId(p.getId());
                    form.setOrderQuestionNo(idx.incrementAndGet());
                    form.setScore(p.getScore());
                    form.setLxScore(p.getLxScore());
                    paramList.add(form);
                });

                // The row is deleted first, then the renumbered survivors are written in one batch
                // along with their existing scores.
                questionRelateBaseService.delete(removeDto.get().getId());
                questionRelateBaseService.updateBatch(paramList);
                return 1;
            }
        }

        return 0;
    }

    /**
     * 获取问题详情
     * @param exerciseId
     * @return
     */
    @Override
    @Cacheable(value = "QuestionCommonDetailDtoList#600", key = "'QuestionRelateBizService_getQuestionCommonDetailDtos_'+#exerciseId")
    public List<QuestionCommonDetailDto>  getQuestionCommonDetailDtos(long exerciseId){

        List<QuestionRelateDto> questionRelateList = getQuestionRelateDtos(exerciseId);
        if(Util.isEmpty(questionRelateList)){
            return null;
        }

        return questionBizService.getQuestionCommonWithChildDetailDtos(questionRelateList);
    }

    @Override
    public void checkQuestion(List<QuestionRelateDto> questionRelateDtos){
        List<QuestionRelateDto> relateDtos = questionRelateDtos.stream().filter(p->p.getOrderNumber() != 0).collect(Collectors.toList());
        List<QuestionCommonDetailDto> questionCommonDetailDtos = questionBizService.getQuestionCommonDetailDtos(relateDtos);
        Map<Long,Object> questionMap = WorkCommonUtil.getLongObjectMap(relateDtos);
        questionCommonDetailDtos.forEach(p->{
            // The map is built from the same numbered rows, and the detail's id is used to find
            // the row whose order number goes into the error message.
            QuestionRelateDto dto = (QuestionRelateDto) questionMap.get(p.getId());
            if(Util.isEmpty(p.getBaseType())){
                throw ExceptionUtil.bEx("第"+dto.getOrderNumber()+"题还没有设置题型");
            }
            if(p.getBaseType().equals(QuestionBaseTypeEnum.RADIO.key()) || p.getBaseType().equals(QuestionBaseTypeEnum.MULTIPLE.key())||p.getBaseType().equals(QuestionBaseTypeEnum.DETERMINE.key())){
                if(Util.isEmpty(p.getOptionList()) || p.getOptionList().size() == 0){
                    throw ExceptionUtil.bEx("第"+dto.getOrderNumber()+"题还没有设置选项");
                }
                List<OptionDto> rightOptionList = p.getOptionList().stream().filter(p1 -> p1.getCorrectFlag() == 1).collect(Collectors.toList());
                if(Util.isEmpty(rightOptionList) || rightOptionList.size() == 0){
                    throw ExceptionUtil.bEx("第"+dto.getOrderNumber()+"题还没有设置正确选项");
                }
            }

        });
    }

    @Override
    public List<QuestionRelateUpdateForm> getQuestionRelateUpdateForms(WorkQuestionBizUpdateParam updateParam) {
        long workId = updateParam.getWorkId();
        ExerciseDto exerciseDto  = exerciseBaseService.findByWorkId(workId);
        List<QuestionRelateDto> questionRelateDtos =  this.getQuestionRelateDtos(exerciseDto.getId());
        Map<Long,Object> questionMap  = WorkCommonUtil.getLongObjectMap(questionRelateDtos);
        List<QuestionRelateUpdateForm>  list = CollectionUtil.list();
        for (WorkQuestionRelateBizUpdateParam param : updateParam.getQuestionInfo()) {
            QuestionRelateUpdateForm questionRelateUpdateForm = BeanTransferUtil.toObject(param,QuestionRelateUpdateForm.class);
            questionRelateUpdateForm.setExerciseId(exerciseDto.getId());
            QuestionRelateDto dto = (QuestionRelateDto) questionMap.get(param.getQuestionId());
            questionRelateUpdateForm.setId(dto.getId());
            list.add(questionRelateUpdateForm);
        }

        return list;
    }

    @Override
    public List<QuestionRelateAddForm> getQuestionRelateAddForms(WorkBizAddForm form, ExerciseDto exerciseDto) {

        List<QuestionRelateAddForm> questionRelateAddForms  = form.getQuestionRelateAddForms();
        questionRelateAddForms.forEach(p->{
            p.setWorkId(exerciseDto.getWorkId());
            p.setExerciseId(exerciseDto.getId());
        });

        return questionRelateAddForms;
    }

    @Override
    public boolean getObjectiveStatus(long exerciseId){
        boolean objectiveStatus = true;
        List<QuestionRelateDto> questionRelateDtoList = getQuestionRelateDtosExceptParent(exerciseId);
        for (QuestionRelateDto relateDto : questionRelateDtoList) {
            QuestionCommonDetailDto questionCommonDetailDto = questionBizService.getQuestionCommonDetailDto(relateDto.getQuestionId(),relateDto.getQuestionType());
            if (questionCommonDetailDto.getBaseType().equals(QuestionBaseTypeEnum.SUBJECTIVE.key())) {
                objectiveStatus = false;
            }
        }
        return objectiveStatus;
    }

    @Override
    public List<QuestionRelateDto> getAnswerForm(long questionId,long workId) {
        Map<String,Object> map = new HashMap<>();
        map.put("question_id",questionId);

        // A workId of 0 or less leaves the work filter out, so rows for this question across all
        // works are returned.
        if(workId>0){
            map.put("work_id",workId);
        }
        return questionRelateBaseService.list(map);
    }

    @Override
    public List<SuggestQuestion> getSuggestQuestion(Long workId,Integer useRange) {
        return questionRelateBaseService.selectQuestionRelateByWorkId(workId,useRange);

    }

    @Override
    public List<QuestionRelateDto> addBatch(List<QuestionRelateAddForm> questionRelateAddForms) {
        return questionRelateBaseService.addBatch(questionRelateAddForms);
    }

    @Override
    public Integer deleteByQuestionIds(List<Long> oldQuestionIds) {
        return questionRelateBaseService.deleteByQuestionIds(oldQuestionIds);
    }

    @Override
    public void updateByQuestionId(List<QuestionRelateUpdateForm> questionList) {
        if(!Util.isEmpty(questionList)) {
            questionList.stream()
                    .forEach(questionRelateUpdateForm -> questionRelateBaseService.updateByQuestionId(questionRelateUpdateForm));
        }
    }

    /**
     * For each group, builds one property param per question id with the group's type code and
     * saves them as a batch. A group with no question ids throws, but groups before it have
     * already been saved.
     */
    public void batchUpdateQuestionSubjectType(QuestionUpdateSubjectTypeForm questionUpdateSubjectTypeForm) {
        List<QuestionSubjectTypesForm> questionSubjectTypesForms = questionUpdateSubjectTypeForm.getQuestionSubjectTypesForms();
        if (!CollectionUtils.isEmpty(questionSubjectTypesForms)) {
            for (QuestionSubjectTypesForm questionSubjectTypesForm : questionSubjectTypesForms) {
                String typeCode = questionSubjectTypesForm.getTypeCode();
                String typeName = questionSubjectTypesForm.getTypeName();
                List<Long> questionIds = questionSubjectTypesForm.getQuestionIds();
                List<PersonQuestionPropertyParam> personQuestionPropertyParams = new ArrayList<>();
                if (!CollectionUtils.isEmpty(questionIds)) {
                    for (Long questionId : questionIds) {
                        PersonQuestionPropertyParam personQuestionPropertyParam = new PersonQuestionPropertyParam();
                        personQuestionPropertyParam.setQuestionId(questionId);
                        personQuestionPropertyParam.setTypeCode(typeCode);
                        personQuestionPropertyParams.add(personQuestionPropertyParam);
                        //如果修改的题型为选择题，并且题目的选项数量不符合要求则需要分别添加或者删除。
                        if (typeCode != null && (typeCode.equals("shuangxun") || typeCode.equals("danxuan") || typeCode.equals("panduan") || typeCode.equals("budingxiangxuanze")|| typeCode.equals("choice")||typeCode.equals("duoxuan"))) {
                            addOptions(questionId, typeCode);
                        }
                    }

                    personQuestionBizService.updateBatch(personQuestionPropertyParams);
                } else {
                    throw ExceptionUtil.bEx("题目id不能为空");
                }
            }
        }
    }

    /**
     * Creates blank options (correct flag 0, empty value, app id 0): 4 for choice types and 2 for
     * "panduan". Example: 4 existing options switched to "panduan" are deleted, the re-query finds
     * none, and 2 blank options are added.
     */
    private void addOptions(long questionId, String typeCode) {
        List<PersonOptionAddParam> optionList = new ArrayList<>();
        List<PersonOptionDto> byQuestionId = personOptionBaseService.getByQuestionId(questionId);
        logger.info("通过questionId" + questionId + "查询出来option得集合是" + JsonUtil.toJson(byQuestionId));
        int i = 4;
        //选项数量为4并且设置的题型为判断题，则需要删除原有选项
        if(byQuestionId.size()==4 && typeCode.equals("panduan")){
            i=2;
            personOptionBaseService.deleteByQuestionId(questionId);
        }else if(byQuestionId.size()==2 && !typeCode.equals("panduan")){ //选项数量为2并且设置的题型不为判断题
            personOptionBaseService.deleteByQuestionId(questionId);
        }
        if (typeCode.equals("panduan")) {
            i = 2;
        }
        for (int j = 0; j < i; j++) {
            PersonOptionAddParam personOptionAddParam = new PersonOptionAddParam();
            personOptionAddParam.setQuestionId(questionId);
            personOptionAddParam.setAppId(0L);
            personOptionAddParam.setCorrectFlag(0);
            personOptionAddParam.setOptionVal("");
            optionList.add(personOptionAddParam);
        }
        // 添加前再查询一次是否为空
        List<PersonOptionDto> newByQuestionId = personOptionBaseService.getByQuestionId(questionId);
        if(CollectionUtils.isEmpty(newByQuestionId)){
            personOptionBaseService.addBatch(optionList);
        }

    }


}
