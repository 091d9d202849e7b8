package net.weltato.wrong.dao;

import com.we.core.db.base.BaseMapper;

import java.util.List;

import net.weltato.wrong.dto.LearnByAnalogyDto;
import net.weltato.wrong.dto.WrongBookDto;
import net.weltato.wrong.entity.WrongBookEntity;

import org.apache.ibatis.annotations.Param;

/**
 * 错题本；两条语句在 mapper/wrong/WrongBookBaseDao.xml
 */
public interface WrongBookBaseDao extends BaseMapper<WrongBookEntity> {

    /**
     * 学生在时间段内（yyyy-MM-dd HH:mm:ss，为空时不限）错题自练（举一反三）中的作答
     */
    List<LearnByAnalogyDto> queryUserLearnByAnalogy(@Param("userId") Long userId,
                                                    @Param("beginTime") String beginTime,
                                                    @Param("endTime") String endTime);

    /**
     * 学生的、题目与第三方题目 questionId 对照的错题
     */
    List<WrongBookDto> getOriginWrongQuestion(@Param("questionId") String questionId, @Param("userId") Long userId);
}
