/*
 * Declares stored operations on capture shares, on top of the generic DTO service: adding one
 * share or a batch, updating, deleting by id, and reading the capture results that belong to a
 * share.
 */
package net.weltato.work.service.identify;

import com.we.core.db.interfaces.IDtoBaseService;
import java.util.List;
import net.weltato.identify.dto.CaptureResultDto;
import net.weltato.identify.dto.CaptureShareDto;
import net.weltato.identify.param.CaptureShareAddParam;
import net.weltato.identify.param.CaptureShareUpdateParam;

/**
 * Implemented by {@link CaptureShareBaseService}.
 */
public interface ICaptureShareBaseService extends IDtoBaseService<CaptureShareDto> {

    CaptureShareDto addOne(CaptureShareAddParam objectAdd);

    List<CaptureShareDto> addBatch(List<CaptureShareAddParam> objectAddList);

    int updateOne(CaptureShareUpdateParam objectUpdate);

    int delete(long id);

    List<CaptureResultDto> getCaptureResultByShareId(Long shareId);
}
