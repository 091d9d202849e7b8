/*
 * Declares the per-question score service: add, update and delete, plus an average-score query
 * driven by KnowledgeAnalyseParam.
 */
package net.weltato.report.service;

import com.we.core.db.interfaces.IDtoBaseService;
import java.util.List;
import net.weltato.report.dto.ExamScoreDetailDto;
import net.weltato.report.param.ExamScoreDetailAddParam;
import net.weltato.report.param.ExamScoreDetailUpdateParam;
import net.weltato.report.param.KnowledgeAnalyseParam;

/**
 * Implemented by {@link ExamScoreDetailBaseService}.
 */
public interface IExamScoreDetailBaseService extends IDtoBaseService<ExamScoreDetailDto> {

    ExamScoreDetailDto addOne(ExamScoreDetailAddParam objectAdd);

    int updateOne(ExamScoreDetailUpdateParam objectUpdate);

    int delete(long id);

    /**
     * Returns per-question DTOs for the analysis scope given in the param.
     */
    List<ExamScoreDetailDto> getverageScore(KnowledgeAnalyseParam param);
}
