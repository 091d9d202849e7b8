/*
 * Declares the system score line service: single and batch add and update, delete by id, and lists
 * of all lines or earlier lines.
 */
package net.weltato.report.service;

import com.we.core.db.interfaces.IDtoBaseService;
import java.util.List;
import net.weltato.report.dto.ExamLineDto;
import net.weltato.report.param.ExamLineAddParam;
import net.weltato.report.param.ExamLineUpdateParam;

/**
 * Implemented by {@link ExamLineBaseService}.
 */
public interface IExamLineBaseService extends IDtoBaseService<ExamLineDto> {

    ExamLineDto addOne(ExamLineAddParam objectAdd);

    /**
     * The batch add returns the created DTOs, while the batch update returns only an int.
     */
    List<ExamLineDto> addBatch(List<ExamLineAddParam> objectAddList);

    int updateOne(ExamLineUpdateParam objectUpdate);

    int updateBatch(List<ExamLineUpdateParam> objectUpdateList);

    int delete(long id);

    List<ExamLineDto> getAll();

    List<ExamLineDto> getBeforeExamLineList();
}
