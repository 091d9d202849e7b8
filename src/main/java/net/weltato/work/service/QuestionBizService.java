/*
 * Resolves questions into one common detail shape from three stores, chosen by an int type key:
 * person questions (the PERSON_QUESTION key, plus CAPTURE_WORK in some methods), paper-pen
 * classroom questions, and the question bank for every other key. getQuestionCommonDetailDto is
 * the single cached path: it reads and writes Redis JSON under a key built from id and type.
 * clearQuestionCache deletes that key, and updateQuestionDiffCode calls it after changing a
 * difficulty label so the next read rebuilds the detail. The list methods fetch one detail per
 * relate row and, where a paper's layout matters, pass the result through updateQuestionScore,
 * which overlays each row's score and numbering. Other methods build on these lookups to average
 * difficulty, suggest questions from wrong answers, count basket types and filter objective
 * questions.
 */
package net.weltato.work.service;

import com.we.base.common.constant.WebConstant;
import com.we.base.common.enums.ObjectTypeEnum;
import com.we.base.common.enums.AnswerCorrectEnum;
import com.we.base.common.enums.question.QuestionDiffEnum;
import com.we.base.common.enums.question.LabelTypeEnum;
import com.we.base.common.enums.question.QuestionBaseTypeEnum;
import com.we.core.common.util.CollectionUtil;
import com.we.core.common.util.ExceptionUtil;
import com.we.core.common.util.JsonUtil;
import com.we.core.common.util.Util;
import com.we.core.db.util.BeanTransferUtil;
import com.we.core.redis.IRedisDao;
import com.we.core.redis.util.RedisDaoUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.OptionalDouble;
import java.util.Set;
import java.util.stream.Collectors;

import net.weltato.base.pquestion.dto.PsersonQuestionDetailDto;
import net.weltato.base.pquestion.dto.PsersonQuestionDto;
import net.weltato.base.pquestion.dto.PersonLabelRelateDto;
import net.weltato.base.pquestion.service.IPersonKnowledgeRelateBaseService;
import net.weltato.base.pquestion.service.IPersonLabelRelateBaseService;
import net.weltato.base.pquestion.service.IPersonQuestionBaseService;
import net.weltato.biz.pquestion.IPersonQuestionBizService;
import net.weltato.business.matching.dto.QuestionRelateDto;
import net.weltato.business.matching.dto.AnswerDto;
import net.weltato.business.matching.dto.ExaminationSuggestQuestionParam;
import net.weltato.business.matching.dto.QuestionBasketDto;
import net.weltato.business.matching.dto.classroom.ClassroomQuestionDto;
import net.weltato.business.matching.param.QuestionStatisQueryParam;
import net.weltato.business.matching.param.classroom.ClassroomQuestionArbitrarilyParam;
import net.weltato.business.matching.service.IClassroomQuestionBaseService;
import net.weltato.business.matching.service.IAnswerBaseService;
import net.weltato.business.matching.service.IQuestionRelateBaseService;
import net.weltato.business.matching.service.IQuestionStatisBaseService;
import net.weltato.common.question.dto.CqQuestionDto;
import net.weltato.common.question.dto.CqTypeDto;
import net.weltato.common.question.dto.BaseDto;
import net.weltato.common.question.dto.LabelRelatesDto;
import net.weltato.common.question.dto.LabelDto;
import net.weltato.common.question.dto.OptionDto;
import net.weltato.common.question.dto.QuestionDetailDto;
import net.weltato.common.question.entity.LabelRelateDto;
import net.weltato.common.question.entity.CqTypeLabelRelateEntity;
import net.weltato.common.question.service.CqLabelRelateBaseService;
import net.weltato.common.question.service.CqLabelBaseService;
import net.weltato.common.question.service.CqTypeLabelRelateBaseService;
import net.weltato.common.question.service.ICqTypeBaseService;
import net.weltato.common.question.param.ThirdparyPageQueryForm;
import net.weltato.common.question.param.QuestionTypeForm;
import net.weltato.base.pquestion.param.PersonKnowledgeRelateParam;
import net.weltato.base.pquestion.dto.PersonKnowledgeRelateDto;
import net.weltato.common.question.service.IQuestionService;
import net.weltato.integration.enums.ThirdpartTypeEnum;
import net.weltato.work.dto.QuestionCommonDetailDto;
import net.weltato.work.dto.BasketQuesionInfoDto;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Builds QuestionCommonDetailDto from three sources chosen by type key: person questions,
 * paper-pen (classroom) questions, and the common question bank for every other key.
 */
@Service
public class QuestionBizService   implements IQuestionBizService{

    /**
     * Supplies type names for classroom details and the term/subject type list used by
     * queryQuestionTypeFromZHL.
     */
    @Autowired
    ICqTypeBaseService cqTypeBaseService;

    @Autowired
    private IQuestionService questionBaseService;

    @Autowired
    private IPersonQuestionBaseService personQuestionBaseService;

    @Autowired
    private IPersonQuestionBizService personQuestionBizService;

    @Autowired
    private IClassroomQuestionBaseService classroomQuestionBaseService;

    @Autowired
    private IQuestionStatisBaseService questionStatisBaseService;

    @Autowired
    private IPersonKnowledgeRelateBaseService personKnowledgeRelateBaseService;

    @Autowired
    private CqLabelRelateBaseService cqLabelRelateBaseService;

    @Autowired
    private IPersonLabelRelateBaseService personLabelRelateBaseService;

    /**
     * Cache store for getQuestionCommonDetailDto; clearQuestionCache removes its entries by the
     * same key builder.
     */
    @Autowired
    private IRedisDao redisDao;

    @Override
    public QuestionCommonDetailDto getQuestionCommonDetailDto(long questionId, int thirdpartTypeEnum) {
        QuestionCommonDetailDto questionCommonDetailDto = null;
        // The key combines id and type, so one id is cached separately under each type key it is
        // requested with.
        String questionCommonDetailKey = WebConstant.getQuestionCommontKey(questionId,thirdpartTypeEnum);
        // A hit here is returned as is, skipping every store lookup below, so a stale entry lasts
        // until it expires or clearQuestionCache removes it.
        questionCommonDetailDto = (QuestionCommonDetailDto) RedisDaoUtil.getObjectValue(redisDao,questionCommonDetailKey,QuestionCommonDetailDto.class);
        if(!Util.isEmpty(questionCommonDetailDto)){
            return questionCommonDetailDto;
        }
        // Cache lifetime in seconds. Person and paper-pen results live 1800 s (30 min); question
        // bank results are raised to 3600 s (1 h) below.
        int default_cache_time = 1800;
        // Only the id is needed by the classroom lookup, so a bare relate object carrying just the
        // question id is built for it.
        if(thirdpartTypeEnum==ThirdpartTypeEnum.PAPER_PEN_QUESTION.getIntKey()){
            QuestionRelateDto p = new QuestionRelateDto();
            p.setQuestionId(questionId);
            questionCommonDetailDto =  getQuestionCommonDetailClassroomDto(p);
        }else if(thirdpartTypeEnum==ThirdpartTypeEnum.PERSON_QUESTION.getIntKey() || thirdpartTypeEnum==ObjectTypeEnum.CAPTURE_WORK.intKey()){
            // Person and capture-work keys both read from the person question service.
            PsersonQuestionDetailDto question = personQuestionBizService.get(questionId);
            questionCommonDetailDto =  BeanTransferUtil.toObject(question,QuestionCommonDetailDto.class);
            // Forced to PERSON_QUESTION even when the caller passed CAPTURE_WORK, so callers see
            // one type for both.
            questionCommonDetailDto.setThirdpartyType(ThirdpartTypeEnum.PERSON_QUESTION.getIntKey());
        }else {
            // The false argument is the same flag that getParsingByQuestionId takes from the
            // form's content-final flag.
            QuestionDetailDto question = questionBaseService.getQuestion(questionId,false);
            questionCommonDetailDto =  BeanTransferUtil.toObject(question,QuestionCommonDetailDto.class);
            default_cache_time = 3600;
        }
        // Empty results are never cached, so a missing question is looked up again on every call.
        if(!Util.isEmpty(questionCommonDetailDto)){
            // The detail is stored as JSON with the lifetime chosen above, 1800 or 3600 seconds.
            RedisDaoUtil.setKeyValue(redisDao,questionCommonDetailKey,JsonUtil.toJson(questionCommonDetailDto),default_cache_time);
        }
        return questionCommonDetailDto;

    }

    /**
     * Only top-level entries (parentQuestionId == 0) are fetched, each with its children. Score
     * and order for both parents and children are then copied from the full list, child entries
     * included.
     */
    public List<QuestionCommonDetailDto> getQuestionCommonWithChildDetailDtos(List<QuestionRelateDto> questionRelateDtoList){
        // Child rows are not fetched on their own; they come back inside their parent and get
        // their values in the later score overlay.
        List<QuestionRelateDto> relateDtos = questionRelateDtoList.stream().filter(p-> p.getParentQuestionId() == 0).collect(Collectors.toList());

        List<QuestionCommonDetailDto> detailDtos = CollectionUtil.list();
        relateDtos.stream().forEach(p->{
            // Each row's own questionType picks the store, so one list may mix person and
            // question-bank entries.
            QuestionCommonDetailDto questionCommonWithChild = getQuestionCommonWithChild(p.getQuestionId(), p.getQuestionType());
            // A null detail, for example a person question that no longer exists, is skipped, so
            // the output can hold fewer entries than there are top-level rows.
            if(questionCommonWithChild == null){
                return;
            }
            // The row's grandfather values go on the detail here and are set again from the same
            // id's row during the overlay.
            questionCommonWithChild.setGrandfatherId(p.getGrandfatherId());
            questionCommonWithChild.setGrandfatherName(p.getGrandfatherName());
            detailDtos.add(questionCommonWithChild);
        });
        // Must run after the details are built, because it also overwrites the grandfather fields
        // set just above.
        updateQuestionScore(questionRelateDtoList, detailDtos);
        return detailDtos;
    }






    /**
     * Copies score, numbering, grandfather, chooseDo and lxScore from the relate rows onto the
     * matching questions and their direct children, matched by id. Deeper levels are not visited.
     * Questions with no matching row keep their own values. A question id that appears twice in
     * questionRelateList makes Collectors.toMap throw IllegalStateException.
     */
    private void updateQuestionScore(List<QuestionRelateDto> questionRelateList, List<QuestionCommonDetailDto> questionByIds) {
        // The map is keyed by question id alone, so rows of different types that share an id also
        // collide here.
        Map<Long,QuestionRelateDto> questionRelateScore = questionRelateList.stream().collect(Collectors.toMap(QuestionRelateDto::getQuestionId, p->p));
        for(QuestionCommonDetailDto question : questionByIds){
            // Matching uses only the id, not the type, so a detail takes the values of whichever
            // row has its id.
            if(questionRelateScore.containsKey(question.getId())){
                QuestionRelateDto questionRelateDto = questionRelateScore.get(question.getId());
                question.setScore(questionRelateDto.getScore());
                question.setNumber(questionRelateDto.getOrderNumber());
                question.setOrder(questionRelateDto.getOrderQuestionNo());
                question.setGrandfatherId(questionRelateDto.getGrandfatherId());
                question.setGrandfatherName(questionRelateDto.getGrandfatherName());
                question.setChooseDo(questionRelateDto.getChooseDo());
		        question.setLxScore(questionRelateDto.getLxScore());
            }
            // Only the direct children list is walked; grandchildren keep the values their own
            // stores gave them.
            if(!Util.isEmpty(question.getChildren())){
                for (QuestionCommonDetailDto questionDetailDto:question.getChildren()){
                    if(questionRelateScore.containsKey(questionDetailDto.getId())){
                        QuestionRelateDto questionRelateDto = questionRelateScore.get(questionDetailDto.getId());
                        questionDetailDto.setScore(questionRelateDto.getScore());
                        questionDetailDto.setNumber(questionRelateDto.getOrderNumber());
                        questionDetailDto.setOrder(questionRelateDto.getOrderQuestionNo());
                        questionDetailDto.setGrandfatherId(questionRelateDto.getGrandfatherId());
                        questionDetailDto.setGrandfatherName(questionRelateDto.getGrandfatherName());
                        questionDetailDto.setChooseDo(questionRelateDto.getChooseDo());
                        questionDetailDto.setLxScore(questionRelateDto.getLxScore());
                    }
                }
            }
        }
    }

    @Override
    public QuestionCommonDetailDto getQuestionCommonWithChild(long questionId, int thirdpartTypeEnum) {
        QuestionCommonDetailDto questionCommonDetailDto = null;
        // Unlike getQuestionCommonDetailDto, only the PERSON_QUESTION key goes to the person
        // service here; every other key, CAPTURE_WORK and PAPER_PEN_QUESTION included, reads from
        // the question bank.
        if(thirdpartTypeEnum==ThirdpartTypeEnum.PERSON_QUESTION.getIntKey()){
            PsersonQuestionDetailDto questionDetailDto = personQuestionBizService.getQuestionWithChild(questionId);
            // A missing person question returns null at once, before any conversion.
            if(null == questionDetailDto){
                return null;
            }
            questionCommonDetailDto =  BeanTransferUtil.toObject(questionDetailDto,QuestionCommonDetailDto.class);
            // The type is set explicitly on the person result, as in getQuestionCommonDetailDto.
            questionCommonDetailDto.setThirdpartyType(ThirdpartTypeEnum.PERSON_QUESTION.getIntKey());
            if(!Util.isEmpty(questionDetailDto.getChildren())){
                // Children are converted by a separate toList call and set on the result.
                questionCommonDetailDto.setChildren(BeanTransferUtil.toList(questionDetailDto.getChildren(),QuestionCommonDetailDto.class));
            }
        }else {
            QuestionDetailDto questionDetailDto = questionBaseService.getQuestionWithChild(questionId,false);
            questionCommonDetailDto =  BeanTransferUtil.toObject(questionDetailDto,QuestionCommonDetailDto.class);
            // The null check protects the getChildren call; the converted parent is returned
            // whatever toObject made of a null source.
            if(null != questionDetailDto && !Util.isEmpty(questionDetailDto.getChildren())){
                questionCommonDetailDto.setChildren(BeanTransferUtil.toList(questionDetailDto.getChildren(),QuestionCommonDetailDto.class));
            }
        }
        return questionCommonDetailDto;
    }


    /**
     * Resolves every id with the same type key through getQuestionBaseCommonDto, which has no
     * cache. Empty results are dropped, so the output can be shorter than questionIds while
     * keeping input order.
     */
    public List<QuestionCommonDetailDto> getQuestionCommonDetailDtos(List<Long> questionIds,int thirdpartTypeEnum){
        List<QuestionCommonDetailDto> commonDetailDtoList = CollectionUtil.list();
        QuestionCommonDetailDto questionCommonDetailDto = null;
        for(Long questionId : questionIds){
            // Each entry is a base record from getQuestionBaseCommonDto, with difficulty labels
            // for person and bank types, and not the cached full detail.
            questionCommonDetailDto = getQuestionBaseCommonDto(questionId,thirdpartTypeEnum);
            if(!Util.isEmpty(questionCommonDetailDto)){
                commonDetailDtoList.add(questionCommonDetailDto);
            }
        }
        return commonDetailDtoList;
    }

@Override
    public List<QuestionCommonDetailDto> getQuestionCommonDetailDtos(List<QuestionRelateDto> questionRelateDtos){
    List<QuestionCommonDetailDto> commonDetailDtoList = CollectionUtil.list();
    QuestionCommonDetailDto questionCommonDetailDto = null;
    for(QuestionRelateDto questionRelateDto : questionRelateDtos){
        questionCommonDetailDto = getQuestionCommonDetailDto(questionRelateDto.getQuestionId(),questionRelateDto.getQuestionType());
        if(!Util.isEmpty(questionCommonDetailDto)){
            commonDetailDtoList.add(questionCommonDetailDto);
        }
    }
    return commonDetailDtoList;
}

    /**
     * Queries by a one-element id list and uses only the first match. Returns null when no
     * classroom question exists. The option list is rebuilt from the stored answer letters.
     */
    private QuestionCommonDetailDto getQuestionCommonDetailClassroomDto(QuestionRelateDto p) {
        List<Long> list = CollectionUtil.list();
        list.add(p.getQuestionId());
        ClassroomQuestionArbitrarilyParam classroomQuestionArbitrarilyParam = new ClassroomQuestionArbitrarilyParam();
        classroomQuestionArbitrarilyParam.setIdList(list);
        // The query is by id list, so an id with no classroom question yields an empty list and
        // the method returns null.
        List<ClassroomQuestionDto> classroomQuestionDtos = classroomQuestionBaseService.listAllByArbitrarilyParameters(classroomQuestionArbitrarilyParam);
        if(!Util.isEmpty(classroomQuestionDtos)){
            ClassroomQuestionDto classroomQuestionDto = classroomQuestionDtos.get(0);
            QuestionCommonDetailDto questionCommonDetailDto = BeanTransferUtil.toObject(classroomQuestionDto,QuestionCommonDetailDto.class);
            // The base type is copied again explicitly, after the general bean transfer.
            questionCommonDetailDto.setBaseType(classroomQuestionDto.getBaseType());
            // The displayed type name is looked up from the type code; it is not stored on the
            // classroom question.
            questionCommonDetailDto.setTypeName(cqTypeBaseService.getTypeNameByCode(questionCommonDetailDto.getTypeCode()));
            List<OptionDto> optionList = CollectionUtil.list();
            // 解答拼接 选择
            questionAn(classroomQuestionDto, optionList);
            questionCommonDetailDto.setOptionList(optionList);
            return  questionCommonDetailDto;
        }
        return  null;
    }

    /**
     * Option letters: up to eight for choice questions, and F/T for true-false questions.
     */
    private String[] optionDD = {"A","B","C","D","E","F","G","H"};
    private String[] optionFT = {"F","T"};

    /**
     * Fills optionList in place with the options for the classroom question's base type, each
     * flagged against the stored answer.
     */
    private void questionAn(ClassroomQuestionDto classroomQuestionDto, List<OptionDto> optionList) {
        int optionNum = classroomQuestionDto.getOptionNum();
        // DETERMINE yields the 2 options F and T, and RADIO and MULTIPLE yield the stored number of
        // letters from A (all 8, A to H, when none is stored). Any other base type leaves optionList empty.
        if(classroomQuestionDto.getBaseType().equals(QuestionBaseTypeEnum.DETERMINE.key())){
            optionBuild(classroomQuestionDto, optionList, optionFT,2);
        } else if(classroomQuestionDto.getBaseType().equals(QuestionBaseTypeEnum.RADIO.key()) || classroomQuestionDto.getBaseType().equals(QuestionBaseTypeEnum.MULTIPLE.key())){
            // Worked values: optionNum 4 gives A to D; optionNum 0 or less gives all 8 letters;
            // optionNum 10 is capped at min(10, 8) = 8, so A to H.
            optionBuild(classroomQuestionDto, optionList, optionDD, optionNum <= 0 ? 8 : Math.min(optionNum, optionDD.length));
        }

    }

    /**
     * optionNum must not exceed option.length. An option gets correctFlag 1 when its letter
     * appears as a single character of the answer. For example, answer "AC" splits into ["A","C"],
     * so A and C are flagged 1 and B, D to H stay 0. An empty answer splits into [""], so nothing
     * is flagged.
     */
    private void optionBuild(ClassroomQuestionDto classroomQuestionDto, List<OptionDto> optionList, String[] option,int optionNum) {
        // With an empty letter array no options are added.
        if(!Util.isEmpty(option)){
            for(int i = 0;i<optionNum;i++){
                OptionDto optionDto = new OptionDto();
                optionDto.setOptionVal(option[i]);
                optionDto.setCorrectFlag(0);
                // The answer is split into single characters and compared exactly, case included,
                // so an answer of "a" flags nothing against "A". For a true-false answer "T", F
                // stays 0 and T gets 1.
                String[] split = classroomQuestionDto.getAnswer().split("");
                for(int j=0;j<split.length;j++){
                    if(split[j].equals(option[i])) optionDto.setCorrectFlag(1);
                }
                optionList.add(optionDto);
            }

        }
    }


    @Override
    public QuestionCommonDetailDto getQuestionAndParentDetail(long questionId, int thirdpartTypeEnum) {
        QuestionCommonDetailDto questionCommonDetailDto = null;
        if(thirdpartTypeEnum==ThirdpartTypeEnum.PERSON_QUESTION.getIntKey()){
            PsersonQuestionDetailDto questionDetailDto = personQuestionBizService.getQuestionAndParentDetail(questionId);
            questionCommonDetailDto =  BeanTransferUtil.toObject(questionDetailDto,QuestionCommonDetailDto.class);
            questionCommonDetailDto.setThirdpartyType(ThirdpartTypeEnum.PERSON_QUESTION.getIntKey());
        } else if(thirdpartTypeEnum==ThirdpartTypeEnum.PAPER_PEN_QUESTION.getIntKey()){
            QuestionRelateDto relateDto = new QuestionRelateDto();
            relateDto.setQuestionId(questionId);
            questionCommonDetailDto = getQuestionCommonDetailClassroomDto(relateDto);
        } else {
            QuestionDetailDto questionDetailDto = questionBaseService.getQuestionAndParentDetail(questionId);
            questionCommonDetailDto =  BeanTransferUtil.toObject(questionDetailDto,QuestionCommonDetailDto.class);
        }
        return questionCommonDetailDto;
    }

    /**
     * Sets useNumber on the given object from the stats count for its id and type, and writes
     * nothing to storage. The count is set after getQuestionCommonDetailDto has stored its JSON,
     * so the cached copy never carries it. An empty input is returned untouched.
     */
    private QuestionCommonDetailDto getAndUpdateQuestionUseNumber(QuestionCommonDetailDto questionCommonDetailDto) {
        if(!Util.isEmpty(questionCommonDetailDto)){
            QuestionStatisQueryParam queryParam = new QuestionStatisQueryParam();
            queryParam.setQuestionId(questionCommonDetailDto.getId());
            // For person and capture-work details this is PERSON_QUESTION, set in
            // getQuestionCommonDetailDto; other details carry whatever type their source object
            // supplied.
            queryParam.setThirdpartyType(questionCommonDetailDto.getThirdpartyType());
            questionCommonDetailDto.setUseNumber(questionStatisBaseService.queryQuestionFormCount(queryParam));
        }
        return questionCommonDetailDto;
    }

    /**
     * getQuestionBaseCommonDto must return non-null for the id, because the result is dereferenced
     * directly.
     */
    public String getQuestionBaseTypeCode(long questionId,int questionType){
        // This lookup is not cached, so every call reaches a store.
        QuestionCommonDetailDto dto = getQuestionBaseCommonDto(questionId,questionType);
        return dto.getBaseType();
    }

    @Override
    public QuestionCommonDetailDto getQuestionBaseCommonDto(long questionId,int questionType) {
        if(questionType == ThirdpartTypeEnum.PERSON_QUESTION.getIntKey()){
            PsersonQuestionDto question = personQuestionBaseService.get(questionId);
            QuestionCommonDetailDto resultDto = BeanTransferUtil.toObject(question,QuestionCommonDetailDto.class);
            // The label list is set even when the person lookup finds no difficulty label.
            resultDto.setLabelList(personLabelRelateBaseService.listDIffLabel(Arrays.asList(questionId)));
            return resultDto;
        }else if(questionType == ThirdpartTypeEnum.PAPER_PEN_QUESTION.getIntKey()){
            ClassroomQuestionDto classroomQuestionDto = classroomQuestionBaseService.get(questionId);
            QuestionCommonDetailDto questionCommonDetailDto = BeanTransferUtil.toObject(classroomQuestionDto,QuestionCommonDetailDto.class);
            return questionCommonDetailDto;
        }else{
            CqQuestionDto questionDto = questionBaseService.queryQuestionBaseDto(questionId);
            QuestionCommonDetailDto resultDto = BeanTransferUtil.toObject(questionDto,QuestionCommonDetailDto.class);
            List<net.weltato.common.question.entity.LabelRelateDto> diffList = cqLabelRelateBaseService.getLabelsForQuestionList(Arrays.asList(questionId),LabelTypeEnum.DIFF.key());
            if(!Util.isEmpty(diffList)){
                // Bank labels are converted to LabelDto and set only when at least one difficulty
                // label exists; otherwise the field keeps whatever the conversion gave it.
                resultDto.setLabelList(BeanTransferUtil.toList(diffList, LabelDto.class));
            }
            return resultDto;
        }
    }

	@Override
	public QuestionDetailDto getParsingByQuestionId(ThirdparyPageQueryForm form, long qCode) {
		// Always reads the question bank; of the form, only its content-final flag is used.
		return questionBaseService.getQuestion(qCode, form.isContentFinalFlag());
	}

    @Autowired
    private CqTypeLabelRelateBaseService cqTypeLabelRelateBaseService;

    @Autowired
    private CqLabelBaseService cqLabelBaseService;

    @Autowired
    private IQuestionRelateBaseService questionRelateBaseService;

    @Autowired
    private IAnswerBaseService answerBaseService;

    /**
     * 客观题的基础题型
     */
    private static final List<String> OBJECTIVE_BASE_TYPES = Arrays.asList(QuestionBaseTypeEnum.RADIO.key(),
            QuestionBaseTypeEnum.MULTIPLE.key(), QuestionBaseTypeEnum.DETERMINE.key(),
            QuestionBaseTypeEnum.FILLBLANK_OBJECTIVE.key(), QuestionBaseTypeEnum.LINKLINE_OBJECTIVE.key());

    /**
     * The cached detail with the question's current use count filled in.
     */
    @Override
    public QuestionCommonDetailDto getQuestionCommonDetailDtoNew(long qCode, int type) {
        // A null or empty detail passes straight through, because the use-count step only fills
        // non-empty input.
        return getAndUpdateQuestionUseNumber(getQuestionCommonDetailDto(qCode, type));
    }

    /**
     * Details with current use counts; score and numbering come from the (recalculated) relate rows.
     */
    @Override
    public List<QuestionCommonDetailDto> getQuestionCommonDetailDtosV2(List<QuestionRelateDto> questions) {
        // Each row is resolved by its own type through the cached path plus a live use count.
        // Empty results are dropped before updateQuestionScore overlays the rows' score and
        // numbering.
        List<QuestionCommonDetailDto> list = CollectionUtil.list();
        for (QuestionRelateDto p : questions) {
            QuestionCommonDetailDto dto = getQuestionCommonDetailDtoNew(p.getQuestionId(), p.getQuestionType());
            if (!Util.isEmpty(dto)) {
                list.add(dto);
            }
        }
        updateQuestionScore(questions, list);
        return list;
    }

    /**
     * Paper-pen questions have no sub-questions; an empty list when there are none.
     */
    @Override
    public List<QuestionCommonDetailDto> getChildrenQuestionCommonDetailDtos(long qCode, int type) {
        // Returns early without any lookup for the paper-pen key.
        if (type == ThirdpartTypeEnum.PAPER_PEN_QUESTION.getIntKey()) {
            return CollectionUtil.list();
        }
        // Other keys go through getQuestionCommonWithChild, where only PERSON_QUESTION reads the
        // person store.
        QuestionCommonDetailDto parent = getQuestionCommonWithChild(qCode, type);
        return Util.isEmpty(parent) || Util.isEmpty(parent.getChildren()) ? CollectionUtil.list() : parent.getChildren();
    }

    /**
     * The question types of the term and subject, of the form's base type when it has one.
     */
    @Override
    public List<BaseDto> queryQuestionTypeFromZHL(QuestionTypeForm form) {
        // With no base type on the form every current type is kept; with one, only types whose
        // base type equals it exactly.
        List<CqTypeDto> types = cqTypeBaseService.queryCurrentQuestionType(form.getTermId(), form.getSubjectId()).stream()
                .filter(p -> Util.isEmpty(form.getBaseType()) || form.getBaseType().equals(p.getBaseType()))
                .collect(Collectors.toList());
        return BeanTransferUtil.toList(types, BaseDto.class);
    }

    /**
     * The labels (cq_label) whose codes the question type is related to in cq_type_label_relate.
     */
    @Override
    public List<BaseDto> getLabelCodeByTypeCode(String typeCode) {
        // A blank type code returns an empty list without querying.
        if (Util.isEmpty(typeCode)) {
            return CollectionUtil.list();
        }
        Map<String, Object> key = new HashMap<>();
        key.put("typeCode", typeCode);
        // The relate rows' baseType values are used as the label codes, with duplicates removed.
        List<String> codes = cqTypeLabelRelateBaseService.listAll(key).stream()
                .map(CqTypeLabelRelateEntity::getBaseType).distinct().collect(Collectors.toList());
        Map<String, Object> labelKey = new HashMap<>();
        // The whole code list is passed as the value of the "code" key in the label query.
        labelKey.put("code", codes);
        return BeanTransferUtil.toList(cqLabelBaseService.listAll(labelKey), BaseDto.class);
    }

    /**
     * The paper's question details in its order, with the paper's score and numbering.
     */
    @Override
    public List<QuestionCommonDetailDto> getQuestionCommonDetailDtos4Paper(List<QuestionRelateDto> questions) {
        // Uses the cached details without use counts, unlike getQuestionCommonDetailDtosV2, and
        // then overlays the paper's score and numbering.
        List<QuestionCommonDetailDto> list = getQuestionCommonDetailDtos(questions);
        updateQuestionScore(questions, list);
        return list;
    }

    /**
     * The difficulty nearest to the average level of the questions' difficulty labels; null when
     * none has one. Paper-pen questions carry no difficulty.
     */
    @Override
    public QuestionDiffEnum queryAvgDiff(List<QuestionRelateDto> questions) {
        // Returns null for a null or empty question list before any query.
        if (Util.isEmpty(questions)) {
            return null;
        }
        List<String> codes = CollectionUtil.list();
        // Person and capture-work ids read the person label relations; question-bank ids read the
        // bank relations. Paper-pen ids are in neither list.
        personLabelRelateBaseService.listDIffLabel(idsOf(questions, true)).forEach(p -> codes.add(p.getCode()));
        cqLabelRelateBaseService.getLabelsForQuestionList(idsOf(questions, false), LabelTypeEnum.DIFF.key())
                .forEach(p -> codes.add(p.getCode()));
        // Codes that QuestionDiffEnum does not recognise are dropped, so they do not pull the
        // average.
        OptionalDouble avg = codes.stream().map(QuestionDiffEnum::getByCode).filter(p -> p != null)
                .mapToInt(QuestionDiffEnum::getIntExtend).average();
        if (!avg.isPresent()) {
            return null;
        }
        // Worked values: levels 1, 2 and 2 average 1.667 and round to 2; levels 1 and 2 average
        // 1.5 and Math.round gives 2.
        long level = Math.round(avg.getAsDouble());
        // The first enum constant whose intExtend equals the rounded level is returned, or null
        // when no constant has that level.
        return Arrays.stream(QuestionDiffEnum.values()).filter(p -> p.getIntExtend() == level).findFirst().orElse(null);
    }

    /**
     * Ids of the person (and capture) questions, or of the question-bank ones (paper-pen left out).
     */
    private List<Long> idsOf(List<QuestionRelateDto> questions, boolean person) {
        // Example: rows (PERSON_QUESTION, 5), (CAPTURE_WORK, 5) and (bank type, 9) give [5] for
        // person and [9] otherwise, since ids are de-duplicated.
        return questions.stream().filter(p -> person ? isPersonType(p.getQuestionType())
                        : !isPersonType(p.getQuestionType()) && p.getQuestionType() != ThirdpartTypeEnum.PAPER_PEN_QUESTION.getIntKey())
                .map(QuestionRelateDto::getQuestionId).distinct().collect(Collectors.toList());
    }

    /**
     * Person and capture-work questions share the person store, the person label relations and the
     * cache clearing.
     */
    private boolean isPersonType(int type) {
        return type == ThirdpartTypeEnum.PERSON_QUESTION.getIntKey() || type == ObjectTypeEnum.CAPTURE_WORK.intKey();
    }

    /**
     * Questions outside the exam that share a knowledge point with those the student answered
     * wrong or half right in the release.
     */
    @Override
    public List<QuestionCommonDetailDto> querySuggestQuestions(ExaminationSuggestQuestionParam param) {
        List<QuestionCommonDetailDto> result = CollectionUtil.list();
        // Without a work id there is nothing to compare against, so the result is empty.
        if (Util.isEmpty(param.getWorkId())) {
            return result;
        }
        // Keys have the form "type_id", so the same id under two types counts as two questions.
        Set<String> seen = questionRelateBaseService.getAllQuestionRelateDtosByWorkId(param.getWorkId()).stream()
                .map(p -> p.getQuestionType() + "_" + p.getQuestionId()).collect(Collectors.toSet());
        PersonKnowledgeRelateParam query = new PersonKnowledgeRelateParam();
        // wrongKnowledgeCodes gets a copy of the work keys. The knowledge codes it returns are
        // passed as the query's idList.
        query.setIdList(wrongKnowledgeCodes(param, new HashSet<>(seen)));
        for (PersonKnowledgeRelateDto p : personKnowledgeRelateBaseService.listAllByArbitrarilyParameters(query)) {
            // Set.add returns false for a key already present, so questions of the work and
            // questions already suggested are skipped without a lookup. The relation's source is
            // used as the type key.
            QuestionCommonDetailDto dto = seen.add(p.getSource() + "_" + p.getQuestionId())
                    ? getQuestionCommonDetailDto(p.getQuestionId(), p.getSource()) : null;
            if (!Util.isEmpty(dto)) {
                result.add(dto);
            }
        }
        return result;
    }

    /**
     * Knowledge codes of the exam questions (keys "type_id") the student answered wrong or half right.
     */
    private List<String> wrongKnowledgeCodes(ExaminationSuggestQuestionParam param, Set<String> workKeys) {
        // Only WRONG and HALF_RIGHT answers count; ids are de-duplicated.
        List<Long> wrongIds = answerBaseService.getAnswers(param.getWorkId(), param.getStudentId(), param.getReleaseId()).stream()
                .filter(p -> p.getCorrect() == AnswerCorrectEnum.WRONG.intKey() || p.getCorrect() == AnswerCorrectEnum.HALF_RIGHT.intKey())
                .map(AnswerDto::getQuestionId).distinct().collect(Collectors.toList());
        PersonKnowledgeRelateParam query = new PersonKnowledgeRelateParam();
        // The relation query is by question id alone, so it can return relations of other types
        // that share an id.
        query.setQuestionIdList(wrongIds);
        return personKnowledgeRelateBaseService.listAllByArbitrarilyParameters(query).stream()
                .filter(p -> workKeys.contains(p.getSource() + "_" + p.getQuestionId()))
                .map(PersonKnowledgeRelateDto::getKnowledgeCode).distinct().collect(Collectors.toList());
    }

    /**
     * The question-bank question with its difficulty labels.
     */
    @Override
    public QuestionCommonDetailDto getQuestionBaseCommonDto(long qCode) {
        // ZHL_QUESTION is neither the person nor the paper-pen key, so the call takes the
        // question-bank branch.
        return getQuestionBaseCommonDto(qCode, ThirdpartTypeEnum.ZHL_QUESTION.getIntKey());
    }

    /**
     * The objective questions (radio, multiple, determine, objective fill-blank and link-line); the
     * base type is read from the question when the relate row has none.
     */
    @Override
    public List<QuestionRelateDto> filter4ObjectiveList(List<QuestionRelateDto> oldPaperQuestionRelates) {
        // A row without a base type causes an uncached lookup through getQuestionBaseTypeCode,
        // which needs the question to exist.
        return oldPaperQuestionRelates.stream().filter(p -> OBJECTIVE_BASE_TYPES.contains(Util.isEmpty(p.getBaseType())
                ? getQuestionBaseTypeCode(p.getQuestionId(), p.getQuestionType()) : p.getBaseType())).collect(Collectors.toList());
    }

    /**
     * The number of basket questions and how many of each question type.
     */
    @Override
    public BasketQuesionInfoDto getQuestionInfo(List<QuestionBasketDto> basketDtos) {
        // LinkedHashMap keeps type codes in the order they are first met in the basket.
        Map<String, Integer> typeNumberMap = new LinkedHashMap<>();
        for (QuestionBasketDto p : basketDtos) {
            QuestionCommonDetailDto dto = getQuestionCommonDetailDto(p.getQuestionId(), p.getQuestionType());
            if (!Util.isEmpty(dto) && !Util.isEmpty(dto.getTypeCode())) {
                // Example: type codes X, Y and X give {X=2, Y=1}.
                typeNumberMap.merge(dto.getTypeCode(), 1, Integer::sum);
            }
        }
        BasketQuesionInfoDto info = new BasketQuesionInfoDto();
        // The total is the basket size, so it includes items that were not found or have no type
        // code. Five items with one missing give 5 here and counts that sum to 4.
        info.setQuestionNumber(basketDtos.size());
        info.setTypeNumberMap(typeNumberMap);
        return info;
    }

    /**
     * The difficulty label relations (cq_label_relate) of the question-bank questions.
     */
    @Override
    public List<LabelRelatesDto> getQuestionDiffCode(List<Long> qCodes) {
        // A null or empty id list returns an empty list without querying.
        if (Util.isEmpty(qCodes)) {
            return CollectionUtil.list();
        }
        Map<String, Object> key = new HashMap<>();
        key.put("questionId", qCodes);
        key.put("typeCode", LabelTypeEnum.DIFF.key());
        return cqLabelRelateBaseService.listAll(key);
    }

    /**
     * Sets (or adds) the question's difficulty label: pq_label_relate for person questions,
     * cq_label_relate for question-bank ones; then drops the cached detail.
     */
    @Override
    public void updateQuestionDiffCode(long examinationQcode, int type, String diffNewCode) {
        // getByCode gives null for an unknown code, which is rejected below.
        QuestionDiffEnum diff = QuestionDiffEnum.getByCode(diffNewCode);
        if (diff == null || type == ThirdpartTypeEnum.PAPER_PEN_QUESTION.getIntKey()) {
            // Rejects an unknown difficulty code, or any code for a paper-pen question, with a
            // business exception.
            throw ExceptionUtil.bEx("难度编码无效或纸笔题无难度: " + diffNewCode);
        }
        Map<String, Object> key = new HashMap<>();
        key.put("questionId", examinationQcode);
        key.put("typeCode", LabelTypeEnum.DIFF.key());
        // Person and capture-work questions write the person label relation; every other
        // non-paper-pen key writes the bank relation.
        if (isPersonType(type)) {
            List<PersonLabelRelateDto> rows = personLabelRelateBaseService.listAll(key);
            // Only the first matching row is updated; a new row is added when none exists, and any
            // further rows are left as they are.
            PersonLabelRelateDto row = rows.isEmpty() ? new PersonLabelRelateDto() : rows.get(0);
            row.setQuestionId(examinationQcode);
            row.setTypeCode(LabelTypeEnum.DIFF.key());
            row.setCode(diff.getCode());
            row.setName(diff.getName());
            row.setIntExtend(diff.getIntExtend());
            if (rows.isEmpty()) personLabelRelateBaseService.add(row); else personLabelRelateBaseService.update(row);
        } else {
            List<LabelRelatesDto> rows = cqLabelRelateBaseService.listAll(key);
            // The bank row stores only the label code, with no name or level.
            LabelRelatesDto row = rows.isEmpty() ? new LabelRelatesDto() : rows.get(0);
            row.setQuestionId(examinationQcode);
            row.setTypeCode(LabelTypeEnum.DIFF.key());
            row.setLabelCode(diff.getCode());
            if (rows.isEmpty()) cqLabelRelateBaseService.add(row); else cqLabelRelateBaseService.update(row);
        }
        // The cached detail is dropped after the write, so the next getQuestionCommonDetailDto
        // rebuilds it.
        clearQuestionCache(examinationQcode, type);
    }

    /**
     * Drops the cached detail (getQuestionCommonDetailDto's Redis key); a person question is cached
     * under both the person and the capture-work type.
     */
    @Override
    public void clearQuestionCache(long mixQcode, int questionByCardTypeNew) {
        // Deletes the key for the type as given.
        redisDao.del(WebConstant.getQuestionCommontKey(mixQcode, questionByCardTypeNew));
        // getQuestionCommonDetailDto caches person data under whichever person key was requested,
        // so both person keys are deleted; one of them repeats the delete above.
        if (isPersonType(questionByCardTypeNew)) {
            redisDao.del(WebConstant.getQuestionCommontKey(mixQcode, ThirdpartTypeEnum.PERSON_QUESTION.getIntKey()),
                    WebConstant.getQuestionCommontKey(mixQcode, ObjectTypeEnum.CAPTURE_WORK.intKey()));
        }
    }
}
