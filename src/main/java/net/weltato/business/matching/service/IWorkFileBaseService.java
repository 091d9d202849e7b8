/*
 * Declares work-file operations over the generic DTO service. There is a single add, an update
 * returning an int, an upsert taking the add param, and a lookup by work id.
 */
package net.weltato.business.matching.service;

import com.we.core.db.interfaces.IDtoBaseService;

import net.weltato.business.matching.dto.WorkFileDto;
import net.weltato.business.matching.param.WorkFileAddParam;
import net.weltato.business.matching.param.WorkFileUpdateParam;

public interface IWorkFileBaseService extends IDtoBaseService<WorkFileDto> {

    WorkFileDto addOne(WorkFileAddParam objectAdd);
    int updateOne(WorkFileUpdateParam objectUpdate);
    /**
     * Takes the same param type as addOne.
     */
    WorkFileDto upsertWorkFileRecord(WorkFileAddParam param);
    /**
     * Returns a single DTO for the work id.
     */
    WorkFileDto getByWorkId(long workId);
}

