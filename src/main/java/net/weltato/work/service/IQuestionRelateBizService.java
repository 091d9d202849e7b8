package net.weltato.work.service;

import java.util.List;
import java.util.Map;

import net.weltato.business.matching.dto.ExerciseDto;
import net.weltato.business.matching.dto.QuestionRelateDto;
import net.weltato.business.matching.param.QuestionRelateAddForm;
import net.weltato.business.matching.param.QuestionRelateUpdateForm;
import net.weltato.business.matching.param.QuestionRelateUpdateParam;
import net.weltato.business.matching.param.QuestionScoreUpdateParam;
import net.weltato.work.dto.QuestionCommonDetailDto;
import net.weltato.work.dto.SuggestQuestion;
import net.weltato.work.form.QuestionUpdateSubjectTypeForm;
import net.weltato.work.form.WorkQuestionBizUpdateParam;
import net.weltato.work.form.WorkQuestionRemoveParam;
import net.weltato.work.form.matching.WorkBizAddForm;

/**
 * 组题卡业务
 */
public interface IQuestionRelateBizService {
	
	
	/**
	 * 恢复更新试题 需要把小题也传入这里
	 * @param forms form@QuestionRelateUpdateForm
	 * @return
	 */
	int updateQuestionRelates(List<QuestionRelateUpdateParam> forms);
	
	/**
	 * @Description 更新试题的分数
	 * @param forms 仅需试题qCode和分数
	 * @return
	 */
	int updateQuestionScore(List<QuestionScoreUpdateParam> forms);

	/**
	 * 删除题目
	 */
	int removeQuestion(WorkQuestionRemoveParam param);
	/**
	 * 获取组题卡中父id为空的所有题目
	 * @param workId
	 * @return
	 */
	List<QuestionRelateDto>  getQuestionRelateDtosExceptParentByWorkId(long workId);
	
	/**
	 *  获取组题卡中全部题目
	 * @param workId
	 * @return
	 */
	List<QuestionRelateDto> getAllQuestionRelateDtosByWorkId(long workId);
	
	/**
	 *  获取组题卡中子里面所有小题
	 * @param workId
	 * @return
	 */
	List<QuestionRelateDto> getQuestionRelateDtos(long workId);

    /**
     * Map view of a work's relates keyed by Long, so a caller can look one up directly instead of
     * scanning a list. getQuestionRelateDtos is overloaded: one form takes a workId, the other a
     * list of untyped parameter maps, so a change to one does not carry over to the other.
     */
    Map<Long, QuestionRelateDto> getQuestionRelateMap(long workId);

	/**
	 * 获取组题卡中所有子信息 - 过滤掉大题
	 * @param workId
	 * @return
	 */
	List<QuestionRelateDto> getQuestionRelateDtosExceptParent(long workId);
	
	/**
	 * 获取组题卡中小题非选择填空的基本信息  年纪 班级等等信息
	 * @param workId
	 * @return
	 */
	List<QuestionRelateDto> getQuestionRelateDtosExceptSmallQuestion(long workId);
	
	/**
	 * @Description  试卷的时候根据入参获取
	 * @param params
	 * @return
	 */
	List<QuestionRelateDto> getQuestionRelateDtos(List<Map<String,Object>> params);
	
	/**
	 * 验证当前作业是否有题目
	 * @param workBatchId
	 * @return
	 */
	List<QuestionRelateDto> checkWorkQuestionRelate(long workBatchId);


	/**
	 * 获取题目详情
	 * @param workId 作业or试卷
	 * @return
	 */
	List<QuestionCommonDetailDto> getQuestionCommonDetailDtos(long workId);



	/**
	 * 注意该方法用于批量导入题目的验证
	 * @param questions
	 */
	void checkQuestion(List<QuestionRelateDto> questions);


	/**
	 * 返回更新用的数据 参康更新接口文档
	 * @param param
	 * @return
	 */
	List<QuestionRelateUpdateForm> getQuestionRelateUpdateForms(WorkQuestionBizUpdateParam param);

	/**
	 * 返回新增数据
	 * @param form
	 * @param exercise
	 * @return
	 */
	List<QuestionRelateAddForm> getQuestionRelateAddForms(WorkBizAddForm form, ExerciseDto exercise);

	/**
	 * 删除
	 * @param workId
	 */
    void deleteQuestionRelatesByWorkId(long workId);

	/**
	 * 返回是否有客观题
	 * @param workId
	 * @return
	 */
	boolean getObjectiveStatus(long workId);

	/**
	 * 获取答案表单
	 * @param workId
	 * @param studentId
	 * @return
	 */
	List<QuestionRelateDto> getAnswerForm(long workId, long studentId);

	/**
	 * 推荐了题目
	 * @param workId 作业or试卷
	 * @param count 题目数量
	 * @return
	 */
	List<SuggestQuestion> getSuggestQuestion(Long workId, Integer count);

	/**
	 * 批量新增自有题目
	 * @param forms
	 * @return
	 */
	List<QuestionRelateDto> addBatch(List<QuestionRelateAddForm> forms);

	/**
	 * 根据题目idList批量删除题目
	 * @param questionIdList
	 * @return
	 */
	Integer deleteByQuestionIds(List<Long> questionIdList);


	/**
	 * 根据题目idList批量更新题目
	 * @param forms
	 */
	void updateByQuestionId(List<QuestionRelateUpdateForm> forms);

	/**
	 * Takes a single form instead of a list of forms, unlike updateByQuestionId and the other
	 * batch methods here, and returns nothing. Callers therefore get no count of updated rows,
	 * while updateQuestionRelates and updateQuestionScore return an int and deleteByQuestionIds
	 * returns an Integer.
	 */
	void batchUpdateQuestionSubjectType(QuestionUpdateSubjectTypeForm param);
}
