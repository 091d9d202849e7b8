/*
 * Declares the mapper for ExamScoreDetailEntity rows, adding a query driven by
 * KnowledgeAnalyseParam and a batch insert.
 */
package net.weltato.report.dao;

import com.we.core.db.base.BaseMapper;

import java.util.List;

import net.weltato.report.dto.ExamScoreDetailDto;
import net.weltato.report.entity.ExamScoreDetailEntity;
import net.weltato.report.param.ExamScoreDetailAddParam;
import net.weltato.report.param.KnowledgeAnalyseParam;

import org.apache.ibatis.annotations.Param;

public interface ExamScoreDetailBaseDao extends BaseMapper<ExamScoreDetailEntity> {
    List<ExamScoreDetailDto> getverageScore(KnowledgeAnalyseParam param);

    /**
     * The batch is bound under the name "list", so the mapped statement must iterate that name.
     */
    int addBatchIncludeId(@Param("list") List<ExamScoreDetailAddParam> list);

}
