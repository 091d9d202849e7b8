/*
 * Mapper for QuestionRecommendEntity rows, adding nothing to the generic BaseMapper operations.
 */
package net.weltato.identify.dao;

import com.we.core.db.base.BaseMapper;

import net.weltato.identify.entity.QuestionRecommendEntity;

public interface QuestionRecommendBaseDao extends BaseMapper<QuestionRecommendEntity> {
}
