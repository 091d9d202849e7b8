package net.weltato.business.matching.dao;

import com.we.core.db.base.BaseMapper;
import com.we.core.db.page.Page;

import java.util.List;

import net.weltato.business.matching.entity.AnswerCardEntity;
import net.weltato.business.matching.dto.AnswerCardDto;
import net.weltato.business.matching.param.base.AnswerCardArbitrarilyParam;

import org.apache.ibatis.annotations.Param;

/**
 * 答题卡
 */
public interface AnswerCardBaseDao extends BaseMapper<AnswerCardEntity> {

    List<AnswerCardDto> listByArbitrarilyParameters(@Param("param") AnswerCardArbitrarilyParam param, Page page);
}
