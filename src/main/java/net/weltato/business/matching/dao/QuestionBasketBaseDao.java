/*
 * Declares the MyBatis mapper for a user's question basket, bound by statement name to SQL, with
 * BaseMapper<QuestionBasketEntity> adding the generic operations. Every method is scoped by the
 * user id and most also by basketType, so one user can hold separate baskets of different types.
 */
package net.weltato.business.matching.dao;

import com.we.core.db.base.BaseMapper;

import java.util.List;

import net.weltato.business.matching.dto.QuestionBasketDto;
import net.weltato.business.matching.dto.QuestionDifficultyDto;
import net.weltato.business.matching.entity.QuestionBasketEntity;

import org.apache.ibatis.annotations.Param;

public interface QuestionBasketBaseDao extends BaseMapper<QuestionBasketEntity> {

    /**
     * Returns one row, so the SQL must yield at most a single record per creator.
     */
    QuestionBasketDto getMaxOrderNumber(@Param("createrId") long createrId);

    List<QuestionBasketDto> listByUserId(@Param("createrId") long createrId, @Param("basketType") int basketType);

    List<QuestionDifficultyDto> questionDifficultyCount(@Param("createrId") long createrId,
            @Param("basketType") int basketType);

    QuestionBasketDto getQuestion(@Param("createrId") long createrId, @Param("questionId") long questionId,
            @Param("questionType") int questionType);

    /**
     * The user id is named userId here but createrId elsewhere, so this statement's SQL uses the
     * other name.
     */
    void clear(@Param("userId") long userId, @Param("basketType") int basketType);

    /**
     * The question ids arrive as a boxed array, exposed as questionIds for the SQL to iterate.
     */
    void deleteSpecify(@Param("createrId") long createrId, @Param("questionIds") Long[] questionIds,
            @Param("basketType") int basketType);

}
