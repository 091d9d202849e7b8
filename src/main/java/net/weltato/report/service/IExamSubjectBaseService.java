/*
 * Declares the data operations on exam subject records, layered on the generic DTO base service.
 * Records are added from add parameters, singly or as a list, and changed through an update
 * parameter. They are removed by one id or a list of ids, and looked up by exam, by exam and
 * subject, or by a search parameter.
 */
package net.weltato.report.service;

import com.we.core.db.interfaces.IDtoBaseService;
import java.util.List;
import net.weltato.report.dto.ExamSubjectDto;
import net.weltato.report.param.ExamSubjectAddParam;
import net.weltato.report.param.ExamSubjectSearchParam;
import net.weltato.report.param.ExamSubjectUpdateParam;
import net.weltato.report.param.KnowledgeAnalyseParam;

/**
 * Implemented by {@link ExamSubjectBaseService}.
 */
public interface IExamSubjectBaseService extends IDtoBaseService<ExamSubjectDto> {

    ExamSubjectDto addOne(ExamSubjectAddParam objectAdd);

    List<ExamSubjectDto> addBatch(List<ExamSubjectAddParam> objectAddList);

    int updateOne(ExamSubjectUpdateParam objectUpdate);

    int delete(List<Long> idList);

    /**
     * Single-id overload next to the list form above.
     */
    int delete(long id);

    KnowledgeAnalyseParam getWorkIdInfo(KnowledgeAnalyseParam param);

    List<ExamSubjectDto> listByExamId(long examId);

    /**
     * Takes the subject as an int, while the exam and the delete ids are longs.
     */
    ExamSubjectDto selectBySubjectId(long examId, int subjectId);

    ExamSubjectDto getOneByParam(ExamSubjectSearchParam searchParam);
}
