/*
 * Produces the weekly user-activity trend. After validation, it asks the home-page data service
 * for student and teacher activity rates and formats them as percentages with a week label.
 */
package net.weltato.appoverview.service;

import java.util.Map;

import net.weltato.appoverview.dto.UserActivityTrendDto;
import net.weltato.appoverview.param.QueryTeachingParam;
import net.weltato.work.service.util.DateUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UserActivityTrendBizService implements IUserActivityTrendBizService {
	private static final Logger log = LoggerFactory.getLogger(UserActivityTrendBizService.class);

	@Autowired
	private IDataBoardHomePageService dataBoardHomePageService;
	@Autowired
	private ICommonBizService commonBizService;

	public UserActivityTrendDto queryUserActivityTrend(QueryTeachingParam param) {
		log.info("用户活跃趋势param:{}", param);
		// 校验queryTeachingParam
		param = commonBizService.validateQueryTeachingParam(param);
		UserActivityTrendDto dto = new UserActivityTrendDto();
		// 仅在开始日期的星期值为0时统计
		if (DateUtil.getWeekDay(DateUtil.strToDate(param.getStartDate())) == 0) {
			param.setType(0);
			Map<String, Double> map = dataBoardHomePageService.getUserActivityRate(param);
			// Rates are scaled by 100 and concatenated, so 0.25 becomes "25.0%". A missing key
			// unboxes null and throws NullPointerException.
			dto.setStudentActivity((map.get("studentActivityRate") * 100.0) + "%");
			dto.setTeacherActivity((map.get("teacherActivityRate") * 100.0) + "%");
			String week = DateUtil.getNWeekTimeIntervalTwoNew(DateUtil.strToDate(param.getStartDate()), 1);
			dto.setActivityDate(week);
		}

		return dto;
	}

}
