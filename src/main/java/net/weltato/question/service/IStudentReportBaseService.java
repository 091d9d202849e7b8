package net.weltato.question.service;

import java.util.List;

import net.weltato.question.dto.StudentReportDto;
import net.weltato.question.param.ClassReportParam;

/**
 * Students' exam reports. Implemented by {@link StudentReportBaseService}.
 */
public interface IStudentReportBaseService {

    /**
     * The reports of the transcript, optionally of one class and one student.
     */
    List<StudentReportDto> listByStudentReportSearchParam(ClassReportParam param);
}
