/*
 * Service contract for release records carried as ReleaseDto, adding release-specific deletion,
 * mode-based listing, existence checks and lookups to the generic DTO base service. Delete, list
 * and existence checks are each overloaded: single versus batch arguments for delete and isExist,
 * and unpaged versus paged results for list.
 */
package com.we.base.release.service;

import com.we.base.release.dto.ReleaseDto;
import com.we.base.release.param.ReleaseDelete;
import com.we.base.release.param.ReleaseExist;
import com.we.base.release.param.ReleaseListByMode;
import com.we.core.db.interfaces.IDtoBaseService;
import com.we.core.db.page.Page;

import java.util.List;

import net.weltato.work.dto.ReleaseCensusDto;

public interface IReleaseBaseService extends IDtoBaseService<ReleaseDto> {
    /**
     * The single-item form returns an int, while the batch form below returns nothing.
     */
    int deleteRelease(ReleaseDelete releaseDelete);

    void deleteRelease(List<ReleaseDelete> releaseDeletes);

    List<ReleaseDto> list(ReleaseListByMode releaseListByMode);

    Page<ReleaseDto> list(ReleaseListByMode releaseListByMode, Page page);

    Page<ReleaseDto> listReleasePendingDisposal(ReleaseListByMode releaseListByMode, Page page);

    boolean isExist(ReleaseExist releaseExist);

    boolean isExist(List<ReleaseExist> releaseExists);

    List<ReleaseDto> findByWorkId(Long workId);

    ReleaseDto findByParam(ReleaseDto releaseDto);

    /**
     * Takes primitives, so callers must supply every id and type code; none can be passed as null.
     */
    Long getClassLastSubjectWorkId(long classId, long subjectId, int objectType, int moduleType, long userId);

    List<Long> getReleaseId(long workId, long[] objectIds);

    /**
     * Census rows come from a separate work DTO type, not ReleaseDto.
     */
    List<ReleaseCensusDto> findReleaseCensusByTeacherIds(List<Long> teacherIds);

    List<ReleaseDto> selectReleaseList(List<Long> workIdList);
}
