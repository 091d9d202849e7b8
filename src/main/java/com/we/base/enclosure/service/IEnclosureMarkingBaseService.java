/*
 * Annotation operations on top of the generic DTO service: adding one annotation or a batch from
 * add params, partial update by id, deletion by an id list or by annotated attachment, and listing
 * by attachment ids or by a key map.
 */
package com.we.base.enclosure.service;

import com.we.base.enclosure.dto.EnclosureMarkingDto;
import com.we.base.enclosure.param.EnclosureMarkingAddParam;
import com.we.base.enclosure.param.EnclosureMarkingUpdateParam;
import com.we.core.db.interfaces.IDtoBaseService;

import java.util.List;
import java.util.Map;

public interface IEnclosureMarkingBaseService extends IDtoBaseService<EnclosureMarkingDto> {

    EnclosureMarkingDto addOne(EnclosureMarkingAddParam objectAdd);

    List<EnclosureMarkingDto> addBatch(List<EnclosureMarkingAddParam> objectAddList);

    int updateOne(EnclosureMarkingUpdateParam objectUpdate);

    int delete(List<Long> idList);

    List<EnclosureMarkingDto> listByFromIds(List<Long> fromIds);

    List<EnclosureMarkingDto> listByKeys(Map<String, Object> paramMap);

    void deleteByFromId(long fromId);
}
