/*
 * Answers joined-work counts for a mixed list of resources by grouping them by resource type,
 * asking ResouceRelateBaseService once per type with that type's resource ids, and concatenating
 * the converted results.
 */
package net.weltato.work.service;

import com.we.core.common.util.Util;
import com.we.core.db.util.BeanTransferUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.weltato.work.microlecture.dto.ResouceRelateStatisticsDto;
import net.weltato.work.microlecture.service.ResouceRelateBaseService;
import net.weltato.zhl.cloud.resource.dto.ResourceBaseDto;
import net.weltato.zhl.cloud.resource.dto.ResourceStatisticsDto;
import net.weltato.zhl.cloud.resource.service.IMicroLectureDubboService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
* 统计同步的service
*
*/
@Service
public class MicroLectureStatisticsService implements IMicroLectureDubboService{

	@Autowired
	private ResouceRelateBaseService resouceRelateBaseService;

	/**
	 * 统计加入作业次数（一对多）
	 */
	public List<ResourceStatisticsDto> statisticsMicroLectureJoinedWorkNumber(List<ResourceBaseDto> list) {
		// Null or empty input returns the shared immutable empty list, so callers must not add to
		// it.
		if(Util.isEmpty(list)){
			return Collections.EMPTY_LIST;
		}

		// A null resource type makes groupingBy throw NullPointerException, and the result follows
		// the map's group order, not the input order; e.g. types [1, 2, 1] give two lookups, one
		// of them with two ids.
		Map<Integer, List<ResourceBaseDto>> groupMap = list.stream().collect(Collectors.groupingBy(ResourceBaseDto::getResourceType));
		List<ResourceStatisticsDto> result = new ArrayList<>();

		for(Map.Entry<Integer,List<ResourceBaseDto>> mapEntry:groupMap.entrySet()){
			if(Util.isEmpty(mapEntry.getValue())){
				continue;
			}

			 List<Long> ids = mapEntry.getValue().stream().map(p-> p.getResourceId()).collect(Collectors.toList());
			 List<ResouceRelateStatisticsDto> tempResult = resouceRelateBaseService.statisticsJoinedNumber(mapEntry.getKey(),ids);

			 if(!Util.isEmpty(tempResult)){
				 result.addAll(BeanTransferUtil.toList(tempResult, ResourceStatisticsDto.class));
			 }

		}

		return result;
	}
}
