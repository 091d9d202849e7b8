/*
 * Reads an exercise's question links through the DAO and returns them sorted by ascending row id,
 * either as entities or as question ids only. The entity form is what SmallAnswerBaseService turns
 * into its big and small question tree, so this order becomes the tree's order. It also counts how
 * often a question is used and passes a module-wide query through.
 */
package net.weltato.business.exercise.service;

import com.we.core.common.util.Util;
import com.we.core.db.entity.BaseEntity;
import com.we.core.db.service.DtoBaseService;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import net.weltato.business.exercise.dao.SmallQuestionRelateBaseDao;
import net.weltato.business.exercise.dto.QuestionRelateDto;
import net.weltato.business.exercise.entity.QuestionRelateEntity;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SmallQuestionRelateBaseService extends DtoBaseService<SmallQuestionRelateBaseDao, QuestionRelateEntity, QuestionRelateDto>
		implements ISmallQuestionRelateBaseService{

	@Autowired
	private SmallQuestionRelateBaseDao smallQuestionRelateBaseDao;

	@Override
	public List<Long> getQuestionList(long exerciseId) {
		List<QuestionRelateEntity> list = smallQuestionRelateBaseDao.queryForRelate(exerciseId);
		// Rows are sorted by row id, compared as doubles through comparingDouble, before the
		// question ids are taken.
		List<Long> result = list.stream()
				.sorted(Comparator.comparingDouble(BaseEntity::getId))
				.map(p -> p.getQuestionId())
				.collect(Collectors.toList());

		return result;
	}


	@Override
	public List<QuestionRelateEntity> getQuestionRelateList(long exerciseId) {
		List<QuestionRelateEntity> list = smallQuestionRelateBaseDao.queryForRelate(exerciseId);
		// The DAO's order is replaced by ascending row id, which fixes the order of big questions
		// and their children downstream.
		list = list.stream()
				.sorted(Comparator.comparingDouble(BaseEntity::getId)).collect(Collectors.toList());
		return list;
	}


	public int getQuestionUseNumber(Long questionId) {
		// An empty question id returns 0 without a DAO call.
		if (Util.isEmpty(questionId)) {
			return 0;
		}
		return smallQuestionRelateBaseDao.getQuestionUseNumber(questionId);
	}


	public List<QuestionRelateDto> queryAllQuestionForTargetWork(int moduleType) {
		// Delegates directly to the DAO for the given module type.
		return smallQuestionRelateBaseDao.queryAllQuestionForTargetWork(moduleType);
	}
}
