/*
 * Declares resource-relation operations scoped to a work id: deleting by work, listing its
 * resource info, and counting references for a type and key list.
 */
package net.weltato.work.microlecture.service;

import com.we.core.web.annotation.NotValid;

import java.util.List;

import net.weltato.work.microlecture.dto.ResouceInfoDto;
import net.weltato.work.microlecture.dto.ResouceRelateStatisticsDto;

public interface IResouceRelateBaseService {
    void deleteByWorkId(Long workId);

    /**
     * Takes a primitive long, so unlike deleteByWorkId it cannot receive a null id.
     */
    List<ResouceInfoDto> getResourceInfoByWorkId(long workId);

    /**
     * 统计关联资源的被引用数量
     */
    List<ResouceRelateStatisticsDto> statisticsJoinedNumber(@NotValid Integer type, List<Long> pkeyList);
}
