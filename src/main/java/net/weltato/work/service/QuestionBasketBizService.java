/*
 * Manages a per-user question basket: adding questions in batches with increasing order numbers,
 * swapping the order of two entries, listing entries with question details, counting, clearing and
 * deleting. Some compound questions from the third-party sources checked by typeNeedEctype are
 * swapped for an ectype id from the compound-ectype service before they are stored or deleted.
 * This applies when all their children are subjective or their type code is "sevenchoicefive", so
 * the basket holds the ectype instead of the compound. When listing, a reverse lookup sets
 * targetQuestionId back to the source question. Storage is delegated to QuestionBasketBaseService.
 */
package net.weltato.work.service;

import com.we.base.common.enums.question.QuestionBaseTypeEnum;
import com.we.base.common.param.BaseParam;
import com.we.core.common.exception.impl.ParamException;
import com.we.core.common.util.CollectionUtil;
import com.we.core.common.util.ExceptionUtil;
import com.we.core.common.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import net.weltato.business.matching.dto.QuestionBasketDto;
import net.weltato.business.matching.param.QuestionBasketAddParam;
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

@Service
public class QuestionBasketBizService implements IQuestionBasketBizService {
	@Autowired
	private QuestionBasketBaseService  questionBasketBaseService;
	@Autowired
	private QuestionRelateBaseService  questionRelateBaseService;

	@Autowired
	private IQuestionBizService questionBasicService;
	@Autowired
	private CompoundEctypeBizService compoundEctypeBizService;
	@Autowired
	private ICompoundEctypeBaseService compoundEctypeBaseService;
	@Autowired
	private IQuestionService questionBaseService;

	/**
	 * Returns an add param for either the given question or, when the substitution rule applies,
	 * the ectype chosen by selectEctype; type, order number, user and app are the same in both
	 * cases. The rule needs a third-party type, a compound base type and at least one child. It
	 * then applies when no child is non-subjective or when the type code is "sevenchoicefive". For
	 * example, a compound with three subjective children counts 0 objective children and is
	 * replaced, while one with a single choice child counts 1 and keeps its own id.
	 */
	private QuestionBasketAddParam buildParamWithCompoundEctype(long questionId, int questionType,int number, BaseParam baseParam){
		QuestionCommonDetailDto questionCommonDetailDto = questionBasicService.getQuestionCommonWithChild(questionId, questionType);
		if(typeNeedEctype(questionType)&& QuestionBaseTypeEnum.COMPOUND.key().equals(questionCommonDetailDto.getBaseType())
				&& !Util.isEmpty(questionCommonDetailDto.getChildren())
				&& questionCommonDetailDto.getChildren().size() > 0){
			long objectiveCount = questionCommonDetailDto.getChildren().stream()
					.filter(p -> !p.getBaseType().equals(QuestionBaseTypeEnum.SUBJECTIVE.key())).count();
			if(0 == objectiveCount || questionCommonDetailDto.getTypeCode().equals("sevenchoicefive") ){
				CompoundEctypeDto compoundEctypeDto = compoundEctypeBizService.selectEctype(questionCommonDetailDto);
				return new QuestionBasketAddParam(compoundEctypeDto.getEctypeId(),questionType, number
						, baseParam.getCurrentUserId(), baseParam.getCurrentAppId());
			}
		}
		return  new QuestionBasketAddParam(questionId,questionType, number
				, baseParam.getCurrentUserId(), baseParam.getCurrentAppId());
	}


	/**
	 * True only for the three third-party question types whose compounds can be replaced by
	 * ectypes: MOTK, ZHL and YOUDAO.
	 */
	private boolean typeNeedEctype(int questionType){
		return questionType == ThirdpartTypeEnum.MOTK_QUESTION.getIntKey()||questionType == ThirdpartTypeEnum.ZHL_QUESTION.getIntKey()||questionType == ThirdpartTypeEnum.YOUDAO_QUESTION.getIntKey();

	}

	/**
	 * Appends the given ids, all of one question type, to the current user's basket and returns
	 * what batchAdd stores.
	 */
	public List<QuestionBasketDto> addBatch(QuestionBasketBatchForm batchForm) {
		List<QuestionBasketDto> basketList = questionBasketBaseService.listByUserId(batchForm.getCurrentUserId());
		// New entries continue after the highest existing order number; with orders 3 and 7 in the
		// basket, two new ids get 8 and 9, and an empty basket starts at 1.
		int number = Util.isEmpty(basketList)?0:basketList.stream().mapToInt(p->p.getOrderNumber()).max().getAsInt();
		List<Long> existQuestionIds = Util.isEmpty(basketList)?new ArrayList<>():basketList.stream().map(p->p.getQuestionId()).collect(Collectors.toList());
		if(!Util.isEmpty(batchForm.getQuestionIds())){
			Optional<QuestionBasketDto> question = null;

			// Any requested id already in the basket aborts the whole batch before anything is
			// built or stored.
			for(long questionId : batchForm.getQuestionIds()){
				if(existQuestionIds.contains(questionId)){
						
						throw ExceptionUtil.bEx(questionId+"此题已经存在试题篮中");
				}
			}
		}

		List<QuestionBasketAddParam> basketAddParams = CollectionUtil.list();

		QuestionBasketAddParam questionBasketAddParam=null;
		if(batchForm.getQuestionIds() != null){
		for(long questionId : batchForm.getQuestionIds()){
			number++;
			questionBasketAddParam = buildParamWithCompoundEctype(questionId, batchForm.getQuestionType(), number,batchForm);
			// A substituted ectype id is checked against the basket too, so a compound whose
			// ectype is already present is rejected.
			if(questionBasketAddParam.getQuestionId()!=questionId && existQuestionIds.contains(questionBasketAddParam.getQuestionId())){
				throw new ParamException("试题已经存在；id="+questionId);
			}
			basketAddParams.add(questionBasketAddParam);

		}
		}
		return questionBasketBaseService.batchAdd(basketAddParams);
	}

	/**
	 * Like addBatch, but each id has its own type taken from the parallel questionTypes array;
	 * both arrays must be non-empty and of equal length.
	 */
	@Override
	public List<QuestionBasketDto> addBatch2(QuestionBasketBatchForm2 batchForm) {

		if(Util.isEmpty(batchForm.getQuestionIds()) || Util.isEmpty(batchForm.getQuestionTypes())
				|| batchForm.getQuestionIds().length != batchForm.getQuestionTypes().length){
			throw new ParamException();
		}
		List<Long> idList = Arrays.asList(batchForm.getQuestionIds());
		List<Integer> typeList = Arrays.asList(batchForm.getQuestionTypes());
		// Ids that Util.isEmpty treats as empty reject the whole request before the basket is
		// read.
		List<Long> empty = idList.stream().filter(p->Util.isEmpty(p)).collect(Collectors.toList());
		if(!Util.isEmpty(empty)){
			throw new ParamException("试题id为0或空");
		}
		List<QuestionBasketDto> basketList = questionBasketBaseService.listByUserId(batchForm.getCurrentUserId());
		// An existing entry conflicts only when its id is in the request and the type at that
		// position also matches, so the same id with a different type passes this check.
		if(!Util.isEmpty(basketList)){
			for(QuestionBasketDto questionBasketDto: basketList){
				int idx = idList.indexOf(questionBasketDto.getQuestionId());

				if(idx >=0 && typeList.get( idx)==questionBasketDto.getQuestionType()){
					throw new ParamException("试题已经存在；id=" + questionBasketDto.getQuestionId());
				}
			}
		}
		int number = Util.isEmpty(basketList)?0:basketList.stream().mapToInt(p->p.getOrderNumber()).max().getAsInt();
		List<Long> existQuestionIds = Util.isEmpty(basketList)?new ArrayList<>():basketList.stream().map(p->p.getQuestionId()).collect(Collectors.toList());
		List<QuestionBasketAddParam> basketAddParams = CollectionUtil.list();

		QuestionBasketAddParam questionBasketAddParam=null;
		for(int i = 0 ; i < batchForm.getQuestionIds().length ; i++){
			long questionId = batchForm.getQuestionIds()[i];
			int type = batchForm.getQuestionTypes()[i];
			number++;

			questionBasketAddParam = buildParamWithCompoundEctype(questionId, type, number,batchForm);
			// Rejects a substituted ectype id already in the basket; the check above only compared
			// requested id and type pairs.
			if(questionBasketAddParam.getQuestionId()!=questionId && !Util.isEmpty(existQuestionIds) && existQuestionIds.contains(questionBasketAddParam.getQuestionId())){
				throw new ParamException("试题已经存在；id="+questionId);
			}
			basketAddParams.add(questionBasketAddParam);

		}
		return questionBasketBaseService.batchAdd(basketAddParams);
	}

	public int delete(long id) {
		return questionBasketBaseService.delete(id);
	}

	/**
	 * Swaps the order numbers of the entries named by prevId and nextId and writes both in a
	 * single batchUpdate; each param keeps its entry's own id, question, type and creator. If
	 * either entry is missing, nothing is written and an exception is thrown.
	 */
	public void orderUpdate(OrderUpdateForm orderUpdateForm) {
		QuestionBasketDto questionBasketDto1 = questionBasketBaseService.get(orderUpdateForm.getPrevId());
		QuestionBasketDto questionBasketDto2 = questionBasketBaseService.get(orderUpdateForm.getNextId());
		if(!Util.isEmpty(questionBasketDto1)&&!Util.isEmpty(questionBasketDto2)){
			List<QuestionBasketUpdateParam> updateParams = CollectionUtil.list();
			updateParams.add(new QuestionBasketUpdateParam(questionBasketDto1.getId(),questionBasketDto1.getQuestionId(),questionBasketDto1.getQuestionType(),questionBasketDto2.getOrderNumber(),questionBasketDto1.getCreaterId()));
			updateParams.add(new QuestionBasketUpdateParam(questionBasketDto2.getId(),questionBasketDto2.getQuestionId(),questionBasketDto2.getQuestionType(),questionBasketDto1.getOrderNumber(),questionBasketDto2.getCreaterId()));
			questionBasketBaseService.batchUpdate(updateParams);
		}else{
			throw ExceptionUtil.bEx("您传入的id不正确！");
		}
	}

	/**
	 * Returns the user's highest order number, or 0 when the base service finds no entry.
	 */
	private int getMaxOrderNumber(long userId) {
		int number = 0;
		QuestionBasketDto maxOrderNumber  = questionBasketBaseService.getMaxOrderNumber(userId);
		if(!Util.isEmpty(maxOrderNumber)){
			number = maxOrderNumber.getOrderNumber();
		}
		
		return number;
	}

	/**
	 * Returns 0 for an empty or null basket instead of calling size() on it.
	 */
	public int count(long userId) {
		int count = 0;
		List<QuestionBasketDto> questionBasketDtos = questionBasketBaseService.listByUserId(userId);
		if(!Util.isEmpty(questionBasketDtos)){
			count = questionBasketDtos.size();
		}
		return count;
	}

	@Override
	public List<QuestionBasketDto> listByUserId(long userId) {
		return  questionBasketBaseService.listByUserId(userId);
	}

	/**
	 * Enriches the user's entries in place and returns the same list; entries with a question id
	 * of zero or below are returned without details.
	 */
	public List<QuestionBasketDto> listDetail(long userId, boolean contentFinalFlag) {
		List<QuestionBasketDto> list =  listByUserId(userId);
		if(!Util.isEmpty(list)){
			list.stream().forEach(p->{
				if(p.getQuestionId()> 0) {
					getQuestionWithChild(p);
				}
			});
		}
		return list;

	}

	/**
	 * Attaches the question's details as a bean map, with its use number filled in, and sets
	 * targetQuestionId. That id defaults to the entry's own id. For a subjective third-party
	 * question recorded as an ectype, it becomes the source question id from the ectype record.
	 * Nothing is set when no detail with an id is found.
	 */
	private void getQuestionWithChild(QuestionBasketDto p) {
		QuestionCommonDetailDto questionCommonDetailDto = questionBasicService.getQuestionCommonWithChild(p.getQuestionId(),p.getQuestionType());
		if(!Util.isEmpty(questionCommonDetailDto) && questionCommonDetailDto.getId()!=null){
			questionCommonDetailDto.setUseNumber(questionRelateBaseService.getQuestionUseNumber(questionCommonDetailDto.getId()));
			p.setQuestionDetail(BeanMap.create(questionCommonDetailDto));
			p.setTargetQuestionId(p.getQuestionId());
			if(typeNeedEctype(questionCommonDetailDto.getThirdpartyType()) && questionCommonDetailDto.getBaseType().equals(QuestionBaseTypeEnum.SUBJECTIVE.key())){
				CompoundEctypeDto compoundEctypeDto= compoundEctypeBaseService.queryByEctypeId(p.getQuestionId(),p.getQuestionType() );
				if(!Util.isEmpty(compoundEctypeDto) && !Util.isEmpty(compoundEctypeDto.getQuestionId())){
					p.setTargetQuestionId(compoundEctypeDto.getQuestionId());
				}
			}
		}
	}


	public boolean clear(long userId) {
		return questionBasketBaseService.clear(userId);
	}


	/**
	 * Overwrites each element of the caller's array with its mapped id before deleting, so after
	 * the call the passed array holds the ids the basket stores.
	 */
	public boolean deleteSpecify(long userId, Long[] questionIds) {
		for(int i=0;i< questionIds.length;i++){
			questionIds[i] = checkCompoundEctype(questionIds[i]);
		}
		return questionBasketBaseService.deleteSpecify(userId,questionIds);

	}


	/**
	 * Maps a question id to the id the basket would store for it, using the same rule as
	 * buildParamWithCompoundEctype but taking the third-party type from the stored question
	 * record. Ids with no record, or that do not meet the rule, are returned unchanged.
	 */
	private Long checkCompoundEctype(Long questionId) {
		CqQuestionDto cqQuestionDto = questionBaseService.queryQuestionBaseDto(questionId);
		if(cqQuestionDto ==null){
			return  questionId;
		}

		int questionType = cqQuestionDto.getThirdpartyType();
		QuestionCommonDetailDto questionCommonDetailDto = questionBasicService.getQuestionCommonWithChild(cqQuestionDto.getId(), questionType);
		if(typeNeedEctype(questionType)&& QuestionBaseTypeEnum.COMPOUND.key().equals(questionCommonDetailDto.getBaseType())
				&& !Util.isEmpty(questionCommonDetailDto.getChildren())
				&& questionCommonDetailDto.getChildren().size() > 0){
			long objectiveCount = questionCommonDetailDto.getChildren().stream()
					.filter(p -> !p.getBaseType().equals(QuestionBaseTypeEnum.SUBJECTIVE.key())).count();
			if(0 == objectiveCount || questionCommonDetailDto.getTypeCode().equals("sevenchoicefive") ){
				CompoundEctypeDto compoundEctypeDto = compoundEctypeBizService.selectEctype(questionCommonDetailDto);
				return   compoundEctypeDto.getEctypeId();

			}
		}
		return  questionId;


	}

	/**
	 * Returns null instead of an info object when the basket is empty.
	 */
	public BasketQuesionInfoDto questionInfo(long userId) {
		List<QuestionBasketDto> list = listByUserId(userId);
		if(!Util.isEmpty(list)){
			return questionBasicService.getQuestionInfo(list);
		}
		return null;
	}

	private QuestionBasketDto getQuestion(long userId, long questionId, int questionType) {
		return  questionBasketBaseService.getQuestion(userId,questionId, questionType);
	}

}
