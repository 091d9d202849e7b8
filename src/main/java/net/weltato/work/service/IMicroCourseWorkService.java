/*
 * Declares counts of micro lectures and of their views, either as school-wide totals for a term
 * and time range or as per-class lists of ClassUseNumDto.
 */
package net.weltato.work.service;

import java.util.List;
import net.weltato.report.dto.ClassUseNumDto;

/**
 * Implemented by {@link MicroCourseWorkService}.
 */
public interface IMicroCourseWorkService {

    long getMicroLectureCountsBySchoolId(Long schoolId, Integer termId, String startTime, String endTime);

    long getMicroLectureViewCountsBySchoolId(Long schoolId, Integer termId, String startTime, String endTime);

    List<ClassUseNumDto> qryMicroLectureCountsByClass(Long schoolId, Integer termId, String startTime, String endTime, int type);

    /**
     * Unlike the other per-class queries, this selects classes by an explicit id list rather than
     * by school and term.
     */
    List<ClassUseNumDto> qryMicroLectureAllCountsByClass(List<Long> classIdList, String startTime, String endTime, int type);

    List<ClassUseNumDto> qryMicroLectureViewCountsByClass(Long schoolId, Integer termId, String startTime, String endTime, int type);
}
