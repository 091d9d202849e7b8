/*
 * Declares wrong-question print records: a paged search, a student's weekly print statistics, and
 * an upsert of a record from a business form that returns a PrintDto.
 */
package net.weltato.work.service;

import com.we.core.db.page.Page;
import java.util.List;
import net.weltato.work.form.wrong.WrongPrintAddBizForm;
import net.weltato.wrong.dto.PrintDto;
import net.weltato.wrong.dto.StudentWeekPrintStatDto;
import net.weltato.wrong.param.PrintSearchParam;
import net.weltato.wrong.param.StudentWeekPrintForm;

/**
 * Implemented by {@link net.weltato.work.service.wrong.WrongPrintBizService}.
 */
public interface IWrongPrintBizService {

    List<PrintDto> list(PrintSearchParam form, Page page);

    StudentWeekPrintStatDto statisStudentWeekPrint(StudentWeekPrintForm form);

    PrintDto upsertBizWrongPrintRecord(WrongPrintAddBizForm form);
}
