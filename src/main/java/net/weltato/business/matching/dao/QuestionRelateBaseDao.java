/*
 * Declares MyBatis mapper queries over question relations and extends BaseMapper for
 * QuestionRelateEntity, with each argument bound by its @Param name. Most reads key on a work id,
 * either singly or as a list, and writes address rows by question ids or by an update form.
 */
package net.weltato.business.matching.dao;

import com.we.core.db.base.BaseMapper;
import com.we.core.db.page.Page;

import java.util.List;
import java.util.Map;

import net.weltato.business.matching.dto.QuestionRelateDto;
import net.weltato.business.matching.dto.QuestionScoreInfoDto;
import net.weltato.business.exercise.entity.QuestionRelateEntity;
import net.weltato.business.matching.param.QuestionRelateUpdateForm;
import net.weltato.work.dto.SuggestQuestion;

import org.apache.ibatis.annotations.Param;

public interface QuestionRelateBaseDao extends BaseMapper<QuestionRelateEntity> {

    List<QuestionRelateDto> listByKeys(@Param("paramMap") Map<String, Object> map, Page page);

    /**
     * Primitive int return: a query that yields no value cannot be mapped to it and fails rather
     * than returning zero.
     */
    int getQuestionUseNumber(@Param("questionId") Long questionId);

    /**
     * Takes a primitive long, so a null work id fails on unboxing before any query runs.
     */
    List<QuestionRelateDto> getAllQuestionRelateDtosByWorkId(@Param("workId") long workId);
    
    //根据作业Id获取问题
    List<SuggestQuestion> selectQuestionRelateByWorkId(@Param("workId") Long workId,@Param("useRange") Integer useRange);
    
    //根据workId获取这个作业的总的分数信息
    QuestionScoreInfoDto  getAllQuestionScoreInfoByWorkId(@Param("workId") long workId);
    
    
    /**
     * Returns a boxed Integer rather than int.
     */
    Integer deleteByQuestionIds(@Param("questionIds") List<Long> questionIds);
    
    /**
     * Returns a boxed Integer, like deleteByQuestionIds, and binds the form as "form".
     */
    Integer updateByQuestionId(@Param("form") QuestionRelateUpdateForm form);

    public List<QuestionRelateDto> getAllQuestionRelateDtosByWorkIdV2(@Param("workId") long workId, @Param("page") Page page);

	/**
	 * This is the list form of getAllQuestionRelateDtosByWorkId, with the ids bound as
	 * "workIdList".
	 */
	public List<QuestionRelateDto> getAllQuestionRelateDtosByWorkIdList(@Param(value = "workIdList")List<Long> workIdList);

}
