package net.weltato.work.service;

import com.we.base.common.enums.question.QuestionDiffEnum;

import java.util.List;

import net.weltato.business.matching.dto.ExaminationSuggestQuestionParam;
import net.weltato.business.matching.dto.QuestionBasketDto;
import net.weltato.business.matching.dto.QuestionRelateDto;
import net.weltato.common.question.dto.BaseDto;
import net.weltato.common.question.dto.LabelRelatesDto;
import net.weltato.common.question.dto.QuestionDetailDto;
import net.weltato.common.question.param.QuestionTypeForm;
import net.weltato.common.question.param.ThirdparyPageQueryForm;
import net.weltato.work.dto.BasketQuesionInfoDto;
import net.weltato.work.dto.QuestionCommonDetailDto;

/**
 * zhl 业务
 */
public interface IQuestionBizService {
    
    /**
     * 根据q_code, type 获取题目详情 
     * @param qCode
     * @param type
     * @return
     */
    QuestionCommonDetailDto getQuestionCommonDetailDto(long qCode, int type);

    /**
     * Same (qCode, type) parameters as getQuestionCommonDetailDto, so only the method name tells
     * the two apart; check which one a caller uses before changing it.
     */
    QuestionCommonDetailDto getQuestionCommonDetailDtoNew(long qCode, int type);

    /**
     * 获取大题的小题模型结构
     * @param questions
     * @return
     */
    List<QuestionCommonDetailDto> getQuestionCommonWithChildDetailDtos(List<QuestionRelateDto> questions);
    
    /**
     * 根据q_code, type 获取题目详情(含子题) 
     * @param qCode
     * @param type
     * @return
     */
    QuestionCommonDetailDto getQuestionCommonWithChild(long qCode, int type);

    /**
     * 根据q_codes, type 批量获取题目详情 
     * @param qCodes
     * @param type
     * @return
     */

    List<QuestionCommonDetailDto> getQuestionCommonDetailDtos(List<Long> qCodes, int type);



    /**
     *  批量请求知行乐
     * @param questions
     * @return
     */
    List<QuestionCommonDetailDto> getQuestionCommonDetailDtos(List<QuestionRelateDto> questions);

    /**
     * 试卷属性重新计算之后是用的接口
     *批量请求知行乐
     * @param questions
     * @return
     */
    List<QuestionCommonDetailDto> getQuestionCommonDetailDtosV2(List<QuestionRelateDto> questions);




    /**
     * 根据q_code 获取知行乐子题记录
     * @param qCode
     * @param type
     * @return
     */
    List<QuestionCommonDetailDto> getChildrenQuestionCommonDetailDtos(long qCode, int type);
    
    /**
     * 根据q_code 获取知行乐题目记录
     * @param qCode
     * @param type
     * @return
     */
    QuestionCommonDetailDto getQuestionAndParentDetail(long qCode, int type);
    
    /**
     * 知行乐获取题目ID/Name对应关系
     * @param form
     * @return
     */
    List<BaseDto> queryQuestionTypeFromZHL(QuestionTypeForm form);

    /**
     * 根据题目类型从知行乐获取 labelCode
     * @param typeCode
     * @return
     */
    List<BaseDto>  getLabelCodeByTypeCode(String typeCode);
    
    /**
     * 题量限制  根据传入的workId workType 组题卡ID查询出对应的题目详情
     * @param questions
     * @return
     */
    List<QuestionCommonDetailDto> getQuestionCommonDetailDtos4Paper(List<QuestionRelateDto> questions);
    
    /**
    * 查询题目平均难度
    * @param questions
    * @return
    */
    QuestionDiffEnum queryAvgDiff(List<QuestionRelateDto> questions);

    /**
     * 系统推荐题目
     * @param param
     * @return
     */
    List<QuestionCommonDetailDto> querySuggestQuestions(ExaminationSuggestQuestionParam param);
    
    /**
     * 据q_code, type 基础查询（多了外链数据） 的getQuestionCommonDetailDto
     * @param qCode
     * @param type
     * @return
     */
	QuestionCommonDetailDto getQuestionBaseCommonDto(long qCode, int type);

	/**
	 * 据q_code 基础查询（多了外链数据） 的getQuestionCommonDetailDto
	 * @param qCode
	 * @return
	 */
	QuestionCommonDetailDto getQuestionBaseCommonDto(long qCode);

	/**
	 * Parameter names mark these as the student's question code and type; the result is a type
	 * code as a String.
	 */
	String getQuestionBaseTypeCode(long qCodeByStudent, int qTypeByStudent);

	/**
	 * Returns the same element type it receives, so the result can stand in for the input list.
	 */
	List<QuestionRelateDto> filter4ObjectiveList(List<QuestionRelateDto> oldPaperQuestionRelates);

	/**
	 * Many basket entries map to one BasketQuesionInfoDto, not one result per entry.
	 */
	BasketQuesionInfoDto getQuestionInfo(List<QuestionBasketDto> basketDtos);
	
	/**
	 * Batch lookup by question codes that returns label relates, not question details.
	 */
	List<LabelRelatesDto> getQuestionDiffCode(List<Long> qCodes);

	/**
	 * Writes a difficulty code, given as a String, for one question code and type pair.
	 */
	void updateQuestionDiffCode(long examinationQcode, int type, String diffNewCode);

	/**
	 * Takes the same long-plus-int key shape as the other qCode and type methods.
	 */
	void clearQuestionCache(long mixQcode, int questionByCardTypeNew);

	/**
	 * Needs a ThirdparyPageQueryForm alongside the question code.
	 */
	QuestionDetailDto getParsingByQuestionId(ThirdparyPageQueryForm form, long qCode);
	
	
}
