/*
 * Manages each user's question basket for a given basket type: batch adds with ascending order
 * numbers, swapping two entries' order, deletion, clearing, counting, detailed listing and a
 * difficulty summary. Before a question is stored, questions from three third-party sources that
 * are compound and have only subjective children, or have type code "sevenchoicefive", are
 * replaced by an ectype id chosen by compoundEctypeBizService. deleteSpecify maps incoming ids the
 * same way so the stored id is the one removed. listDetail goes the other way and points a stored
 * subjective ectype back to its outer compound question through targetQuestionId.
 */
package net.weltato.work.service;

import com.we.base.common.enums.question.QuestionBaseTypeEnum;
import com.we.base.common.param.BaseParam;
import com.we.core.common.exception.impl.ParamException;
import com.we.core.common.util.CollectionUtil;
import com.we.core.common.util.ExceptionUtil;
import com.we.core.common.util.Util;
import com.we.thirdparty.jyeoo.enums.JyeooDiffEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import net.weltato.business.matching.dto.QuestionBasketDto;
import net.weltato.business.matching.dto.QuestionDifficultyDto;
import net.weltato.business.matching.param.QuestionBasketAddNewParam;
import net.weltato.business.matching.param.QuestionBasketUpdateParam;
import net.weltato.business.matching.service.QuestionBasketBaseService;
import net.weltato.business.matching.service.QuestionRelateBaseService;
import net.weltato.common.question.dto.CompoundEctypeDto;
import net.weltato.common.question.dto.CqQuestionDto;
import net.weltato.common.question.service.ICompoundEctypeBaseService;
import net.weltato.common.question.service.IQuestionService;
import net.weltato.integration.enums.ThirdpartTypeEnum;
import net.weltato.work.dto.BasketQuesionInfoDto;
import net.weltato.work.dto.QuestionCommonDetailDto;
import net.weltato.work.form.OrderUpdateForm;
import net.weltato.work.form.QuestionBasketBatchForm;
import net.weltato.work.form.QuestionBasketBatchForm2;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cglib.beans.BeanMap;
import org.springframework.stereotype.Service;

/**
 * Spring service that combines basket storage from QuestionBasketBaseService with question detail
 * and ectype lookups from the other injected services.
 */
@Service
public class QuestionBasketBizService implements IQuestionBasketBizService {

    @Autowired
    private QuestionBasketBaseService questionBasketBaseService;

    @Autowired
    private QuestionRelateBaseService questionRelateBaseService;

    @Autowired
    private IQuestionBizService questionBizService;

    /**
     * Chooses an ectype for a compound question when adding to or deleting from the basket.
     */
    @Autowired
    private CompoundEctypeBizService compoundEctypeBizService;

    /**
     * Resolves an ectype id back to its compound question when listing basket details.
     */
    @Autowired
    private ICompoundEctypeBaseService compoundEctypeBaseService;

    @Autowired
    private IQuestionService questionBaseService;

    /**
     * 复合题形变
     * 全是主观小题的复合题或七选五题，进行形变
     * @param questionId
     * @param questionType
     * @param number
     * @param baseParam
     * @param basketType
     * @return
     */
    private QuestionBasketAddNewParam buildParamWithCompoundEctype(long questionId, int questionType, int number, BaseParam baseParam, int basketType) {
        QuestionCommonDetailDto questionCommonDetailDto = questionBizService.getQuestionCommonWithChild(questionId, questionType);
        // All three parts must hold: the source type is one of the three in typeNeedEctype, the
        // base type is compound, and there is at least one child question.
        if(typeNeedEctype(questionType)
                && QuestionBaseTypeEnum.COMPOUND.key().equals(questionCommonDetailDto.getBaseType())
                && !Util.isEmpty(questionCommonDetailDto.getChildren()) && questionCommonDetailDto.getChildren().size() > 0 ) {
            // Counts children whose base type is not subjective, so a result of zero means every
            // child is subjective.
            long objectiveCount = questionCommonDetailDto.getChildren().stream().filter(r -> !r.getBaseType().equals(QuestionBaseTypeEnum.SUBJECTIVE.key())).count();
            // For example, a compound question with three subjective children gives a count of 0
            // and takes the ectype branch. A "sevenchoicefive" question takes it whatever its
            // children are.
            if( 0 == objectiveCount || questionCommonDetailDto.getTypeCode().equals("sevenchoicefive") ) {
                CompoundEctypeDto compoundEctypeDto = compoundEctypeBizService.selectEctype(questionCommonDetailDto);
                // The ectype id replaces the original id, while the type, order number, user, app
                // and basket type stay unchanged.
                return new QuestionBasketAddNewParam(compoundEctypeDto.getEctypeId(), questionType, number, baseParam.getCurrentUserId(), baseParam.getCurrentAppId(), basketType);
            }
        }
        return new QuestionBasketAddNewParam(questionId, questionType, number, baseParam.getCurrentUserId(), baseParam.getCurrentAppId(), basketType);
    }

    /**
     * True for only three third-party sources; every other question type is stored under its own
     * id.
     */
    private boolean typeNeedEctype(int questionType) {
        return questionType == ThirdpartTypeEnum.MOTK_QUESTION.getIntKey()
                || questionType == ThirdpartTypeEnum.ZHL_QUESTION.getIntKey()
                || questionType == ThirdpartTypeEnum.YOUDAO_QUESTION.getIntKey();
    }

    /**
     * Adds the given ids after the user's current entries. Any id already in the basket rejects
     * the whole batch before anything is written. For example, if the highest existing order
     * number is 4, two new ids get order numbers 5 and 6.
     */
    public List<QuestionBasketDto> addBatch(QuestionBasketBatchForm batchForm) {

        List<QuestionBasketDto> basketList = questionBasketBaseService.listByUserId(batchForm.getCurrentUserId(), batchForm.getBasketType());
        // New order numbers continue from the highest existing one, or start from 0 for an empty
        // basket.
        int number = Util.isEmpty(basketList) ? 0 : basketList.stream().mapToInt(p -> p.getOrderNumber()).max().getAsInt();
        List<Long> existQuestionIds = Util.isEmpty(basketList) ? new ArrayList<>() : basketList.stream().map(p -> p.getQuestionId()).collect(Collectors.toList());
        if( !Util.isEmpty(batchForm.getQuestionIds()) ) {
            Optional<QuestionBasketDto> question  = null;
            for (long questionId : batchForm.getQuestionIds() ) {
                // This check compares only the requested ids. Substituted ectype ids are checked
                // later in the loop.
                if (existQuestionIds.contains(questionId)) {
                    throw ExceptionUtil.bEx(questionId + "此题已经存在试题篮中");
                }
            }
        }

        List<QuestionBasketAddNewParam> basketAddParams = CollectionUtil.list();
        QuestionBasketAddNewParam questionBasketAddParam = null;
        int basketType = batchForm.getBasketType();
        // A null id array skips the loop, so batchAdd receives an empty list.
        if (batchForm.getQuestionIds() != null) {
        for (long questionId : batchForm.getQuestionIds()) {
            // The number is incremented before the entry is built, so the first new entry gets max
            // + 1.
            number++;
            questionBasketAddParam = buildParamWithCompoundEctype(questionId, batchForm.getQuestionType(), number, batchForm, basketType);
            // Runs only when an ectype was substituted, and rejects it if that ectype is already
            // in the basket. Every check finishes before batchAdd, so a rejected batch writes
            // nothing here.
            if(questionBasketAddParam.getQuestionId() != questionId && existQuestionIds.contains(questionBasketAddParam.getQuestionId())) {
                throw new ParamException("试题已经存在；");
            }
            basketAddParams.add(questionBasketAddParam);
        }
        }

        return questionBasketBaseService.batchAdd(basketAddParams);
    }

    /**
     * 使用了qtype和qid，不只使用qid
     * @param batchForm
     * @return
     */
    @Override
    public List<QuestionBasketDto> addBatch2(QuestionBasketBatchForm2 batchForm) {
        // The ids and types are parallel arrays: position i of one belongs with position i of the
        // other, so both must be non-empty and of equal length.
        if(Util.isEmpty(batchForm.getQuestionIds()) || Util.isEmpty(batchForm.getQuestionTypes()) || (batchForm.getQuestionIds().length != batchForm.getQuestionTypes().length)) {
            throw new ParamException();
        }
        List<Long> idList = Arrays.asList(batchForm.getQuestionIds());
        List<Integer> typeList = Arrays.asList(batchForm.getQuestionTypes());

        // Rejects the batch if Util.isEmpty flags any id.
        List<Long> empty = idList.stream().filter(p -> Util.isEmpty(p)).collect(Collectors.toList());
        if(!Util.isEmpty(empty)) {
            throw new ParamException("试题id为0或空");
        }

        List<QuestionBasketDto> basketList = questionBasketBaseService.listByUserId(batchForm.getCurrentUserId(), batchForm.getBasketType());
        if(!Util.isEmpty(basketList)) {

            for (QuestionBasketDto questionBasketDto : basketList) {
                // indexOf returns only the first position of that id in the request. The basket
                // entry clashes when its stored type equals the type given at that position.
                int idx = idList.indexOf(questionBasketDto.getQuestionId());
                if(idx < 0) {
                    continue;
                }
                if(typeList.get(idx).intValue() == questionBasketDto.getQuestionType()) {
                    throw new ParamException("试题已经存在；");
                }
            }
        }
        // The order numbers and existing ids are derived as in addBatch.
        int number = Util.isEmpty(basketList) ? 0 : basketList.stream().mapToInt(p -> p.getOrderNumber()).max().getAsInt();
        List<Long> existQuestionIds = Util.isEmpty(basketList) ? new ArrayList<>() : basketList.stream().map(p -> p.getQuestionId()).collect(Collectors.toList());

        List<QuestionBasketAddNewParam> basketAddParams = CollectionUtil.list();
        QuestionBasketAddNewParam questionBasketAddParam = null;
        Integer basketType = batchForm.getBasketType();
        for (int i=0;i<batchForm.getQuestionIds().length;i++) {
            long questionId = batchForm.getQuestionIds()[i];
            int type = batchForm.getQuestionTypes()[i];
            number++;
            // Each question is built with its own type from the parallel array, so ectype
            // substitution depends on each entry's type.
            questionBasketAddParam = buildParamWithCompoundEctype(questionId, type, number, batchForm, basketType);
            if( questionBasketAddParam.getQuestionId() != questionId && !Util.isEmpty(existQuestionIds) && existQuestionIds.contains(questionBasketAddParam.getQuestionId()) ) {
                throw new ParamException("试题已经存在；");
            }
            basketAddParams.add(questionBasketAddParam);
        }
        return questionBasketBaseService.batchAdd(basketAddParams);
    }

    /**
     * Deletes one basket row by its row id.
     */
    public int delete(long id) {
        return questionBasketBaseService.delete(id);
    }

    /**
     * Swaps the order numbers of two basket rows. For example, if prev holds 3 and next holds 5,
     * prev gets 5 and next gets 3.
     */
    public void orderUpdate(OrderUpdateForm orderUpdateForm) {
        //检查传入的id是否正确
        QuestionBasketDto questionBasketDto1 = (QuestionBasketDto) questionBasketBaseService.get(orderUpdateForm.getPrevId());
        QuestionBasketDto questionBasketDto2 = (QuestionBasketDto) questionBasketBaseService.get(orderUpdateForm.getNextId());

        // If either row is missing, a business exception is thrown before anything is updated.
        if (Util.isEmpty(questionBasketDto1) || Util.isEmpty(questionBasketDto2)) {
            throw ExceptionUtil.bEx("您传入的id不正确！");
        }

        List<QuestionBasketUpdateParam> updateParams = CollectionUtil.list();
        updateParams.add(new QuestionBasketUpdateParam(questionBasketDto1.getId(),
                    questionBasketDto1.getQuestionId(), questionBasketDto1.getQuestionType(), questionBasketDto2.getOrderNumber(), questionBasketDto1.getCreaterId()));
        updateParams.add(new QuestionBasketUpdateParam(questionBasketDto2.getId(),
                questionBasketDto2.getQuestionId(), questionBasketDto2.getQuestionType(), questionBasketDto1.getOrderNumber(), questionBasketDto2.getCreaterId()));

        // Both rows go in one batchUpdate call; each keeps its own id, question, type and creator.
        questionBasketBaseService.batchUpdate(updateParams);
    }

    private int getMaxOrderNumber(long userId) {
        int number = 0;
        QuestionBasketDto maxOrderNumber = questionBasketBaseService.getMaxOrderNumber(userId);
        if (!Util.isEmpty(maxOrderNumber)) {
            number = maxOrderNumber.getOrderNumber();
        }
        return number;
    }

    /**
     * Returns the number of entries, or 0 when the list is empty or null.
     */
    public int count(long userId, int basketType) {
        int count = 0;
        List<QuestionBasketDto> questionBasketDtos = questionBasketBaseService.listByUserId(userId, basketType);
        if (!Util.isEmpty(questionBasketDtos)) {
            count = questionBasketDtos.size();
        }
        return count;
    }

    @Override
    public List<QuestionBasketDto> listByUserId(long userId, int basketType) {

        return questionBasketBaseService.listByUserId(userId, basketType);
    }

    /**
     * Fills in detail for each entry in place and returns the same list. Entries whose question id
     * is not positive are left without detail.
     */
    public List<QuestionBasketDto> listDetail(long userId, boolean contentFinalFlag, int basketType) {
        List<QuestionBasketDto> list = listByUserId(userId, basketType);
        if (!Util.isEmpty(list)) {
            list.stream().forEach(p -> {
                if( p.getQuestionId() > 0 ) {
                    getQuestionWithChild(p);
                }
            });
        }
        return list;
    }

    private void getQuestionWithChild(QuestionBasketDto p) {

        // The detail is loaded with the entry's stored id, which may be an ectype id.
        QuestionCommonDetailDto questionCommonDetailDto = questionBizService.getQuestionCommonWithChild(p.getQuestionId(), p.getQuestionType());
        // If no detail is found, or the detail has no id, the entry is left unchanged.
        if (!Util.isEmpty(questionCommonDetailDto) && questionCommonDetailDto.getId() != null) {
            questionCommonDetailDto.setUseNumber(questionRelateBaseService.getQuestionUseNumber(questionCommonDetailDto.getId()));
            // The detail bean is exposed to callers as a Map view built by cglib BeanMap.
            p.setQuestionDetail(BeanMap.create(questionCommonDetailDto));
            // By default the target is the entry's own question. The branch below may redirect it.
            p.setTargetQuestionId(p.getQuestionId());
            //如果是需要形变的题源的主观题，获取它的外层复合题
            if(typeNeedEctype(questionCommonDetailDto.getThirdpartyType())
                    && questionCommonDetailDto.getBaseType().equals(QuestionBaseTypeEnum.SUBJECTIVE.key())) {
                // Looks up the compound question that this stored subjective question was taken
                // from as an ectype.
                CompoundEctypeDto compoundEctypeDto = compoundEctypeBaseService.queryByEctypeId(p.getQuestionId(), p.getQuestionType());
                if(!Util.isEmpty(compoundEctypeDto) && !Util.isEmpty(compoundEctypeDto.getQuestionId())) {
                    p.setTargetQuestionId(compoundEctypeDto.getQuestionId());
                }
            }
        }
    }

    /**
     * Removes all of the user's entries of this basket type.
     */
    public boolean clear(long userId, int basketType) {
        return questionBasketBaseService.clear(userId, basketType);
    }

    /**
     * Overwrites the caller's array in place, turning each id into the id the basket would have
     * stored, then deletes by those ids.
     */
    public boolean deleteSpecify(long userId ,Long[] questionIds, int basketType){
        for (int i=0;i<questionIds.length;i++) {
            questionIds[i] = checkCompoundEctype(questionIds[i]);
        }
        return questionBasketBaseService.deleteSpecify(userId, questionIds, basketType);
    }

    /**
     * Mirrors the substitution in buildParamWithCompoundEctype, but takes the question type from
     * the stored base record instead of from the caller.
     */
    private Long checkCompoundEctype(Long questionId) {
        CqQuestionDto cqQuestionDto = questionBaseService.queryQuestionBaseDto(questionId);
        // An id with no base record is returned unchanged.
        if(cqQuestionDto == null) {
            return questionId;
        }
        int questionType = cqQuestionDto.getThirdpartyType();

        QuestionCommonDetailDto questionCommonDetailDto = questionBizService.getQuestionCommonWithChild(cqQuestionDto.getId(), questionType);

        if(typeNeedEctype(questionType)
                && QuestionBaseTypeEnum.COMPOUND.key().equals(questionCommonDetailDto.getBaseType())
                && !Util.isEmpty(questionCommonDetailDto.getChildren()) && questionCommonDetailDto.getChildren().size() > 0 ) {
            long objectiveCount = questionCommonDetailDto.getChildren().stream().filter(r -> !r.getBaseType().equals(QuestionBaseTypeEnum.SUBJECTIVE.key())).count();
            if( 0 == objectiveCount || questionCommonDetailDto.getTypeCode().equals("sevenchoicefive") ) {
                CompoundEctypeDto compoundEctypeDto = compoundEctypeBizService.selectEctype(questionCommonDetailDto);
                return compoundEctypeDto.getEctypeId();
            }
        }
        return questionId;
    }

    /**
     * Returns null when the basket is empty; otherwise the whole list goes to getQuestionInfo.
     */
    public BasketQuesionInfoDto questionInfo(long userId, int basketType) {
        List<QuestionBasketDto> list = listByUserId(userId, basketType);
        if (!Util.isEmpty(list)) {
            return questionBizService.getQuestionInfo(list);
        }
        return null;
    }

    public Map<String, QuestionDifficultyDto> questionDifficultyCount(long userId, int basketType) {

        // Seeded in enum order with one entry per JyeooDiffEnum name, so difficulty levels with no
        // questions still appear, each with its initial count.
        Map<String, QuestionDifficultyDto> map = new LinkedHashMap<>(5);
        Arrays.stream(JyeooDiffEnum.values())
                .forEach(s -> map.put(s.name(), new QuestionDifficultyDto(s.value())));

        List<QuestionDifficultyDto> difficultyList = questionBasketBaseService.questionDifficultyCount(userId, basketType);
        if(null != difficultyList && !difficultyList.isEmpty()) {
            difficultyList.forEach( questionDifficultyDto -> {
                String code = questionDifficultyDto.getCode();
                if( !Util.isEmpty(code) ) {
                    // The code is upper-cased so it matches the enum names used as keys.
                    map.get(code.toUpperCase()).setCount(questionDifficultyDto.getCount());
                }
            });
        }
        return map;
    }

    private QuestionBasketDto getQuestion(long userId, long questionId, int questionType) {
        return questionBasketBaseService.getQuestion(userId, questionId, questionType);
    }
}
