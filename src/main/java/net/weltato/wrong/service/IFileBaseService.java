/*
 * Contract for archived-question records: batch add, delete by ids and listing by column map.
 */
package net.weltato.wrong.service;

import com.we.core.db.interfaces.IDtoBaseService;

import java.util.List;
import java.util.Map;

import net.weltato.wrong.dto.FileDto;
import net.weltato.wrong.param.FileAddForm;

/**
 * 错题归档；list(条件, page) 来自 IDtoBaseService
 */
public interface IFileBaseService extends IDtoBaseService<FileDto> {

    /**
     * Implemented with the inherited batchAdd.
     */
    List<FileDto> addBatch(List<FileAddForm> list);

    /**
     * Implemented with the inherited batchDelete.
     */
    int delete(List<Long> ids);

    /**
     * 列名到值的条件；user_id 与 creater_id 相同
     */
    List<FileDto> listAndParam(Map<String, Object> param);
}
