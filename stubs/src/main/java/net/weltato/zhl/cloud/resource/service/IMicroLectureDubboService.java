// Stand-in for the cloud resource centre (net.weltato.zhl.cloud.resource): textbook navigation and
// knowledge trees, resources (micro lectures ...), their use logs and shares.
package net.weltato.zhl.cloud.resource.service;

import java.util.List;

import net.weltato.zhl.cloud.resource.dto.ResourceBaseDto;
import net.weltato.zhl.cloud.resource.dto.ResourceStatisticsDto;

/**
 * What the resource centre asks of this program (implemented here by MicroLectureStatisticsService).
 */
public interface IMicroLectureDubboService {

    /** how often each resource was joined to works */
    List<ResourceStatisticsDto> statisticsMicroLectureJoinedWorkNumber(List<ResourceBaseDto> list);
}
