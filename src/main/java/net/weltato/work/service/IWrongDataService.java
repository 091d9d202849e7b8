/*
 * Declares one query that returns WrongObjectTypeDataDto rows for a QueryTeachingParam.
 */
package net.weltato.work.service;

import java.util.List;
import net.weltato.appoverview.param.QueryTeachingParam;
import net.weltato.work.dto.WrongObjectTypeDataDto;

/**
 * Implemented by {@link net.weltato.work.service.wrong.WrongDataService}.
 */
public interface IWrongDataService {

    List<WrongObjectTypeDataDto> getWrongObjectTypeDatas(QueryTeachingParam param);
}
