/*
 * Declares the ability-record operations for student exams, on top of the generic DTO service it
 * extends. There is a lookup by work and class, a batch add, and two analysis queries. The first
 * analysis query is keyed by a student-subject param and the second by a day-section param.
 */
package net.weltato.business.matching.service;

import com.we.core.db.interfaces.IDtoBaseService;

import java.util.List;

import net.weltato.business.matching.dto.ExaminationStudentAbilityDto;
import net.weltato.business.matching.param.ExaminationStudentAbilityAddParam;
import net.weltato.business.matching.param.StudentAbilityDaySectionParam;
import net.weltato.business.matching.param.StudentSubjectParam;

public interface IExaminationStudentAbilityBaseService extends IDtoBaseService<ExaminationStudentAbilityDto> {

    /**
     * Both ids are primitive longs, so a caller cannot pass null and an unset id arrives as 0.
     */
    List<ExaminationStudentAbilityDto> queryRecord(long workId, long classId);
    /**
     * Unlike the knowledge variant, the batch add hands back a DTO list rather than nothing.
     */
    List<ExaminationStudentAbilityDto> addBatchSync(List<ExaminationStudentAbilityAddParam> params);
    List<ExaminationStudentAbilityDto> statisticsStudentSubjectAbilityAvg(StudentSubjectParam param);
    List<ExaminationStudentAbilityDto> queryStudentAbilityDaySectionAnalyze(StudentAbilityDaySectionParam param);
}

