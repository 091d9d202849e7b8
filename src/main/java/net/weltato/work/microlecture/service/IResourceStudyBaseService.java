/*
 * Declares a query that takes resource study criteria and returns a list of study number records.
 */
package net.weltato.work.microlecture.service;

import java.util.List;

import net.weltato.work.microlecture.dto.ResourceStudyDto;
import net.weltato.work.microlecture.dto.StudyNumberDto;

public interface IResourceStudyBaseService {
    List<StudyNumberDto> staticRelease(ResourceStudyDto resourceStudyDto);
}
