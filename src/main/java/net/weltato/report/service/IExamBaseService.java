/*
 * Declares the exam record service on top of IDtoBaseService: add and update from params, delete
 * by one id or a list, paged search, and lookups by schools, classes or name.
 */
package net.weltato.report.service;

import com.we.core.db.interfaces.IDtoBaseService;
import com.we.core.db.page.Page;
import java.util.List;
import net.weltato.report.dto.ExamDto;
import net.weltato.report.param.ExamAddParam;
import net.weltato.report.param.ExamSearchParam;
import net.weltato.report.param.ExamUpdateParam;

/**
 * Implemented by {@link ExamBaseService}.
 */
public interface IExamBaseService extends IDtoBaseService<ExamDto> {

    ExamDto addOne(ExamAddParam objectAdd);

    int updateOne(ExamUpdateParam objectUpdate);

    /**
     * Each delete overload returns an int count.
     */
    int delete(List<Long> idList);

    int delete(long id);

    Page<ExamDto> listPage(ExamSearchParam examSearchParam, Page page);

    ExamDto getOne(long examId);

    /**
     * The school and class lookups take plain String arrays, not the Long lists used elsewhere.
     */
    List<ExamDto> getListBySchoolIds(String[] schoolIds, int subjectCategoryType, int termId);

    List<ExamDto> getListByClassIds(String[] classIds, int subjectCategoryType, int termId);

    List<ExamDto> listByExamName(String examName);
}
