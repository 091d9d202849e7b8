/*
 * Adds the wrong questions of a print record in one batch through the inherited base service, and
 * reads back the non-deleted ones for a set of print ids.
 */
package net.weltato.wrong.service;

import com.we.core.common.util.Util;
import com.we.core.db.service.DtoBaseService;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.weltato.wrong.dao.PrintWrongBaseDao;
import net.weltato.wrong.dto.PrintWrongDto;
import net.weltato.wrong.entity.PrintWrongEntity;
import net.weltato.wrong.param.PrintWrongAddParam;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import tk.mybatis.mapper.entity.Example;

/**
 * 打印记录中的错题（bw_print_wrong）
 */
@Service
@Transactional
public class PrintWrongBaseService extends DtoBaseService<PrintWrongBaseDao, PrintWrongEntity, PrintWrongDto> implements IPrintWrongBaseService {

    @Autowired
    private PrintWrongBaseDao printWrongBaseDao;

    @Override
    public List<PrintWrongDto> addBatch(List<PrintWrongAddParam> list) {
        return super.batchAdd(list);
    }

    @Override
    public List<PrintWrongDto> getByPrintIdList(List<Long> printIds) {
        // A null or empty id list returns an empty list without a query, so no empty IN clause is
        // ever built.
        if (Util.isEmpty(printIds)) {
            return new ArrayList<>();
        }
        Example example = new Example(PrintWrongEntity.class);
        example.createCriteria().andEqualTo("deleteMark", false).andIn("printId", printIds);
        // Rows from all the given prints come back in one list ordered by ascending id, not
        // grouped by print.
        example.orderBy("id");
        return printWrongBaseDao.selectByExample(example).stream().map(this::toDto).collect(Collectors.toList());
    }
}
