/*
 * Declares the transcript and scoring queries for one assignment (work) in one class: per-student
 * transcripts, per-question and per-student scoring rates, a student's subject analysis with its
 * scoring rate by day, and the release record with its students.
 */
package net.weltato.work.service.examination;

import com.we.base.release.dto.ReleaseDto;
import java.util.List;
import net.weltato.business.matching.dto.ExaminationTranscriptDto;
import net.weltato.business.matching.dto.StudentSubjectAnalyze;
import net.weltato.business.matching.dto.StudentSubjectDayAnalyzeResult;
import net.weltato.business.matching.param.StudentSubjecExamAnalyzeParam;
import net.weltato.business.matching.param.StudentSubjectParam;
import net.weltato.work.dto.examination.ExamClassStudentList;
import net.weltato.work.dto.question.QuestionScoringRate;
import net.weltato.work.dto.question.QuestionStudentScoreRate;

/**
 * Implemented by {@link ExaminationTranscriptBizService}.
 */
public interface IExaminationTranscriptBizService {

    /**
     * workId comes before classId here and in both release queries, but the two rate queries below
     * take classId first; swapped arguments still compile.
     */
    List<ExaminationTranscriptDto> queryWorkClassTranscipt(long workId, long classId);

    /**
     * The ids are boxed Long here, so null can be passed, unlike the primitive long of the
     * transcript and release queries.
     */
    List<QuestionScoringRate> queryQuestionScoringRate(Long classId, Long workId);

    List<QuestionStudentScoreRate> queryQuestionStudentScoringRate(Long classId, Long workId);

    StudentSubjectAnalyze statisticsSubjectAnalyze(StudentSubjectParam param);

    List<StudentSubjectDayAnalyzeResult> queryStudentSubjectExamScoringRateInDaySection(StudentSubjecExamAnalyzeParam param);

    ReleaseDto queryWorkReleaseDto(long workId, long classId);

    List<ExamClassStudentList> queryWorkReleaseStudent(long workId, long classId);
}
