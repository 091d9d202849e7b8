/*
 * Contract linking wrong questions to print records: batch add and lookup across several print
 * ids.
 */
package net.weltato.wrong.service;

import java.util.List;

import net.weltato.wrong.dto.PrintWrongDto;
import net.weltato.wrong.param.PrintWrongAddParam;

/**
 * 打印记录中的错题
 */
public interface IPrintWrongBaseService {

    List<PrintWrongDto> addBatch(List<PrintWrongAddParam> list);

    /**
     * Fetches the entries of several print records in one call.
     */
    List<PrintWrongDto> getByPrintIdList(List<Long> printIds);
}
