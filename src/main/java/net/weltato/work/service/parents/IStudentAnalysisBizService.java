/*
 * Declares one call that builds a student's analysis DTO from its parameters.
 */
package net.weltato.work.service.parents;

import net.weltato.work.dto.parents.StudentAnalysisDto;
import net.weltato.work.form.parents.StudentAnalysisParam;

/**
 * Implemented by {@link StudentAnalysisBizService}.
 */
public interface IStudentAnalysisBizService {

    StudentAnalysisDto studentAnalysis(StudentAnalysisParam param);
}
