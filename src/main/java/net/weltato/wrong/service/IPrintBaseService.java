/*
 * Contract for wrong-question print records: create, update, look up the record matching every
 * PrintUniqueParam field, paged search, and one student's records within a time range.
 */
package net.weltato.wrong.service;

import com.we.core.db.page.Page;

import java.util.List;

import net.weltato.wrong.dto.PrintDto;
import net.weltato.wrong.param.PrintAddParam;
import net.weltato.wrong.param.PrintSearchParam;
import net.weltato.wrong.param.PrintUniqueParam;
import net.weltato.wrong.param.PrintUpdateParam;
import net.weltato.wrong.param.StudentWeekPrintForm;

/**
 * 错题打印记录
 */
public interface IPrintBaseService {

    PrintDto addOne(PrintAddParam param);

    /**
     * The record to change is chosen by the param's id.
     */
    int updateOne(PrintUpdateParam param);

    /**
     * 同一份打印的记录，没有时为 null
     */
    PrintDto getUniqueOne(PrintUniqueParam param);

    /**
     * 按条件分页，最新的在前
     */
    List<PrintDto> list(PrintSearchParam param, Page page);

    /**
     * 学生在时间段内的打印记录
     */
    List<PrintDto> query(StudentWeekPrintForm form);
}
