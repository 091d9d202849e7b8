/*
 * Gives student and teacher activity rates for one period from a dashboard query.
 */
package net.weltato.appoverview.service;

import net.weltato.appoverview.dto.UserActivityTrendDto;
import net.weltato.appoverview.param.QueryTeachingParam;

public interface IUserActivityTrendBizService {

    UserActivityTrendDto queryUserActivityTrend(QueryTeachingParam param);

}
