// Stand-in for the cloud resource centre (net.weltato.zhl.cloud.resource): textbook navigation and
// knowledge trees, resources (micro lectures ...), their use logs and shares.
package net.weltato.zhl.cloud.resource.service;

import java.util.List;

import net.weltato.zhl.cloud.resource.dto.AssetStatisticsDto;
import net.weltato.zhl.cloud.resource.dto.ResPreviewDto;
import net.weltato.zhl.cloud.resource.dto.UserLogStatisticsDto;
import net.weltato.zhl.cloud.resource.param.ShareAssetForm;

/**
 * Resource counts, previews and shares. Times are "yyyy-MM-dd[ HH:mm:ss]", empty = open.
 */
public interface IResourceDubboCommonService {

    /** number of micro lectures the users made */
    long getMicroLectureCountsByUserIds(List<Long> userIds, String beginTime, String endTime);

    /** micro lectures made, per user and subject */
    List<AssetStatisticsDto> qryCountsByUserIds(List<Long> userIds, String beginTime, String endTime);

    /** views in a school (and term), per class and subject */
    List<UserLogStatisticsDto> qryViewCountByClass(Long schoolId, Integer termId, String beginTime, String endTime);

    /** micro lectures made, per user and subject */
    List<UserLogStatisticsDto> qryCreateCountByClass(List<Long> userIds, String beginTime, String endTime);

    /** shares the resource; returns the share id (Long) */
    Object addShare(ShareAssetForm form);

    /** ids of the micro lectures a teacher made (in the subject when above 0) */
    List<Long> countTeacherMicroLectureResource(long userId, long subjectId, String beginTime, String endTime);

    /** play time and file of a resource, or null */
    ResPreviewDto getResPreviewInfo(long userId, long resourceId, int resourceType);
}
