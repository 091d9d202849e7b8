/*
 * Declares the exam score line service: single and batch add and update, delete by id, averages
 * and lookup by exam.
 */
package net.weltato.report.service;

import com.we.core.db.interfaces.IDtoBaseService;
import java.util.List;
import net.weltato.report.dto.ExamScoreLineDto;
import net.weltato.report.param.ExamScoreLineAddParam;
import net.weltato.report.param.ExamScoreLineUpdateParam;

/**
 * Implemented by {@link ExamScoreLineBaseService}.
 */
public interface IExamScoreLineBaseService extends IDtoBaseService<ExamScoreLineDto> {

    ExamScoreLineDto addOne(ExamScoreLineAddParam objectAdd);

    List<ExamScoreLineDto> addBatch(List<ExamScoreLineAddParam> objectAddList);

    int updateOne(ExamScoreLineUpdateParam objectUpdate);

    int updateBatch(List<ExamScoreLineUpdateParam> objectUpdateList);

    int delete(long id);

    List<ExamScoreLineDto> getAvg();

    /**
     * examId is boxed here, so it may be passed as null.
     */
    List<ExamScoreLineDto> getByExamId(Long examId);
}
