/*
 * Home-page dashboard queries, each taking QueryTeachingParam and mostly returning a view object:
 * activity trend, data center, activity rate, teaching, learning growth and micro-resource totals.
 */
package net.weltato.appoverview.service;

import java.util.Map;

import net.weltato.appoverview.param.QueryTeachingParam;
import net.weltato.appoverview.vo.DataCenterVo;
import net.weltato.appoverview.vo.LearnGrowVo;
import net.weltato.appoverview.vo.MicroResouceAccumulateVo;
import net.weltato.appoverview.vo.TeachVo;
import net.weltato.appoverview.vo.UserActivityTrendVo;

public interface IDataBoardHomePageService {

    UserActivityTrendVo getUserActivityTrend(QueryTeachingParam param);

    DataCenterVo getDataCenter(QueryTeachingParam param);

    /**
     * Returns a map of names to rates instead of a view object; the key names come from the
     * implementation.
     */
    Map<String, Double> getUserActivityRate(QueryTeachingParam param);

    TeachVo queryTeaching(QueryTeachingParam param);

    LearnGrowVo queryLearnGrow(QueryTeachingParam queryTeachingParam);

    MicroResouceAccumulateVo getMicroResourceAccumulate(QueryTeachingParam param);

}
