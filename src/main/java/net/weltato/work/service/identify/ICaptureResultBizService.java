/*
 * Declares school-level usage statistics for a term. These are the class, student and teacher ids
 * of a school, and counts of captures, wrong reports and identifications over a time span, given
 * for the whole school or per class. It also covers the teachers of given classes.
 */
package net.weltato.work.service.identify;

import java.util.List;
import java.util.Map;
import net.weltato.business.matching.dto.classroom.ClassTeacherRelationDto;
import net.weltato.report.dto.ClassUseNumDto;

/**
 * Implemented by {@link CaptureResultBizService}.
 */
public interface ICaptureResultBizService {

    /**
     * In every method here that takes them, schoolId is a boxed Long and termId a primitive int.
     */
    List<Long> getClassIdsBySchoolId(Long schoolId, int termId);

    List<ClassUseNumDto> getCaptureReportCountBySchoolId(Long schoolId, int termId, String beginTime, String endTime, Integer categoryType);

    List<Long> getStudentIdsBySchoolIdAndTermId(Long schoolId, int termId);

    long getWrongReportCountBySchoolId(Long schoolId, int termId, String beginTime, String endTime);

    List<Long> getTeacherIdsBySchoolIdAndTermId(Long schoolId, int termId);

    List<ClassUseNumDto> getWrongReportCountBySchoolIdOfClass(Long schoolId, int termId, String beginTime, String endTime);

    long getIdentifyCountBySchoolId(Long schoolId, int termId, String beginTime, String endTime);

    List<ClassTeacherRelationDto> qryTeacherIdOfClass(List<Long> classIdList);

    List<ClassUseNumDto> getIdentifyCountBySchoolIdOfClass(Long schoolId, int termId, String beginTime, String endTime, int type);

    /**
     * Returns the same teacher ids as getTeacherIdsBySchoolIdAndTermId, but grouped in a map with
     * Long keys instead of one flat list.
     */
    Map<Long, List<Long>> getTeacherIdsMapBySchoolIdAndTermId(Long schoolId, int termId);
}
