/*
 * Declares a query for one student's resource log entries across a list of release ids.
 */
package net.weltato.work.microlecture.service;

import java.util.List;

import net.weltato.work.microlecture.dto.ResourceLogDto;

public interface IResourceLogBaseService {
    List<ResourceLogDto> getAllResourceLogByReleaseListAndStudent(List<Long> releaseIds, long studentId);
}
