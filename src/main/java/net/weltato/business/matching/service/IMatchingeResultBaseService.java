/*
 * Declares matching-result operations over the generic base service. These are a map-keyed
 * listing, per-user lookups within a time window, results by work and class, rates by class and
 * subject, and deletion by release and user.
 */
package net.weltato.business.matching.service;

import com.we.base.common.service.IBaseService;

import java.util.Date;
import java.util.List;
import java.util.Map;

import net.weltato.business.matching.dto.MatchingeResultDto;
import net.weltato.business.matching.param.MatchingeResultAddForm;
import net.weltato.business.matching.param.MatchingeResultUpdateForm;

public interface IMatchingeResultBaseService extends IBaseService<MatchingeResultDto, MatchingeResultAddForm, MatchingeResultUpdateForm> {

    List<MatchingeResultDto> list(Map<String, Object> mapParam);
    /**
     * The user id is a boxed Long while fyear is a primitive int; the two dates bound the window.
     */
    List<MatchingeResultDto> getByUser(Long userId, int fyear, Date beginTime, Date endTime);
    /**
     * Same window as getByUser but without the fyear filter.
     */
    List<MatchingeResultDto> getMatchingByUser(Long userId, Date beginTime, Date endTime);
    List<MatchingeResultDto> queryResult(long workId, long classId);
    List<MatchingeResultDto> listResultRate(long classId, long subjectId);
    /**
     * Deletes by a release id together with a user id, both primitive.
     */
    void deleteByStudentRelease(long releaseId, long userId);
}

