/*
 * Gives the data-center figures, the wrong-question count, for a dashboard query.
 */
package net.weltato.appoverview.service;

import net.weltato.appoverview.dto.DataCenterDto;
import net.weltato.appoverview.param.QueryTeachingParam;

public interface IDataCenterBizService {

    DataCenterDto queryDataCenter(QueryTeachingParam param);

}
