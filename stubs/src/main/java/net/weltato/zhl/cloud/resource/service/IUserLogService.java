// Stand-in for the cloud resource centre (net.weltato.zhl.cloud.resource): textbook navigation and
// knowledge trees, resources (micro lectures ...), their use logs and shares.
package net.weltato.zhl.cloud.resource.service;

import java.util.List;

import net.weltato.zhl.cloud.resource.dto.MicroLectureTypeNumber;
import net.weltato.zhl.cloud.resource.dto.ViewUserLogDto;
import net.weltato.zhl.cloud.resource.param.UserLogQueryForm;

/**
 * Views of resources. Times are "yyyy-MM-dd[ HH:mm:ss]", empty = open.
 */
public interface IUserLogService {

    /** a user's views per micro lecture type */
    List<MicroLectureTypeNumber> countUserMicroLessionTypeViewTimes(long userId, String beginTime, String endTime);

    int countUserMicroLessionViewTimes(long userId, String beginTime, String endTime);

    int countUserViewByAsset(UserLogQueryForm form);

    /** a user's views of files with the extension (any when empty) */
    List<ViewUserLogDto> getViewUserLogByUserAndTime(String fileExt, long userId, String beginTime, String endTime);

    int countUserTodayMicroLessionViewTimes(long userId);
}
