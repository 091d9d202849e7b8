package net.weltato.business.matching.service;

import com.we.core.db.interfaces.IDtoBaseService;

import java.util.List;

import net.weltato.business.matching.dto.ExaminationTranscriptDto;
import net.weltato.business.matching.dto.StudentSubjectAnalyze;
import net.weltato.business.matching.dto.StudentSubjectDayAnalyzeResult;
import net.weltato.business.matching.param.StudentSubjecExamAnalyzeParam;

/**
 * Declares transcript operations over the generic DTO service. There is a simple class listing
 * bounded by a last work id, a per-student subject analysis, and scoring rates over day sections.
 */
public interface IExaminationTranscriptBaseService extends IDtoBaseService<ExaminationTranscriptDto> {

    List<ExaminationTranscriptDto> queryClassWorkTranscriptSimple(long classId, long lastWorkId);
    /**
     * Returns one aggregate object for the student and subject rather than a list.
     */
    StudentSubjectAnalyze statisticsSubjectAnalyze(long studentId, long subjectId);
    List<StudentSubjectDayAnalyzeResult> queryStudentSubjectExamScoringRateInDaySection(StudentSubjecExamAnalyzeParam param);
}

