/*
 * Declares the method-record operations for student exams over the generic DTO service. Its four
 * operations mirror the ability service: lookup by work and class, a batch add, a subject average
 * and a day-section analysis.
 */
package net.weltato.business.matching.service;

import com.we.core.db.interfaces.IDtoBaseService;

import java.util.List;

import net.weltato.business.matching.dto.ExaminationStudentMethodDto;
import net.weltato.business.matching.param.ExaminationStudentMethodAddParam;
import net.weltato.business.matching.param.StudentMethodDaySectionParam;
import net.weltato.business.matching.param.StudentSubjectParam;

public interface IExaminationStudentMethodBaseService extends IDtoBaseService<ExaminationStudentMethodDto> {

    /**
     * Primitive ids, so an unset work or class arrives as 0, never null.
     */
    List<ExaminationStudentMethodDto> queryRecord(long workId, long classId);
    List<ExaminationStudentMethodDto> addBatchSync(List<ExaminationStudentMethodAddParam> params);
    List<ExaminationStudentMethodDto> statisticsStudentSubjectMethodAvg(StudentSubjectParam param);
    List<ExaminationStudentMethodDto> queryStudentMethodDaySectionAnalyze(StudentMethodDaySectionParam param);
}

