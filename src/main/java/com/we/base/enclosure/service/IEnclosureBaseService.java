/*
 * Attachment operations on top of the generic DTO service: lookups by source id and type, one at a
 * time or batched, path checks, deletion by source, and bulk path and region updates.
 */
package com.we.base.enclosure.service;

import com.we.base.enclosure.dto.EnclosureDto;
import com.we.base.enclosure.param.EnclosureParam;
import com.we.core.db.interfaces.IDtoBaseService;

import java.util.List;
import java.util.Map;

public interface IEnclosureBaseService extends IDtoBaseService<EnclosureDto> {

    List<EnclosureDto> queryEnclosureList(EnclosureParam param);

    /**
     * The int argument is a fromType code from FromTypeEnum.
     */
    List<EnclosureDto> queryEnclosure(long fromId, int fromTye);

    List<EnclosureDto> batchQueryEnclosure(List<Long> answerIds, int fromTye);

    void checkEnclosurePath(List<String> pathList);

    void checkEnclosurePathForForm(List<EnclosureDto> form);

    /**
     * The arguments are in the order type, then id, which is the reverse of queryEnclosure.
     */
    void deleteByFrom(int fromType, long fromId);

    List<EnclosureDto> findErrorCorrection(Map<String, Object> stringObjectMap);

    List<EnclosureDto> findErrorPersonTime(Map<String, Object> paramMap);

    List<EnclosureDto> queryByFromId(List<Long> fromIdList);

    void updatePathAndRegion(List<EnclosureDto> dto);
}
