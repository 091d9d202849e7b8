/*
 * MyBatis mapper for exam transcript rows. It adds three read queries to the CRUD it inherits from
 * BaseMapper, and each @Param name is the placeholder that the mapped SQL refers to.
 */
package net.weltato.business.matching.dao;

import com.we.core.db.base.BaseMapper;

import java.util.List;

import net.weltato.business.matching.entity.ExaminationTranscriptEntity;
import net.weltato.business.matching.dto.ExaminationTranscriptDto;
import net.weltato.business.matching.dto.StudentSubjectAnalyze;
import net.weltato.business.matching.dto.StudentSubjectDayAnalyzeResult;
import net.weltato.business.matching.param.StudentSubjecExamAnalyzeParam;

import org.apache.ibatis.annotations.Param;

/**
 * 考试成绩
 */
public interface ExaminationTranscriptBaseDao extends BaseMapper<ExaminationTranscriptEntity> {

    /**
     * Both arguments are primitive long, so callers must always pass a class id and a work id,
     * never null. The result is a list of per-student transcripts.
     */
    List<ExaminationTranscriptDto> queryClassWorkTranscriptSimple(@Param("classId") long classId, @Param("lastWorkId") long lastWorkId);

    /**
     * The return type is not a list, so MyBatis expects at most one aggregated row here.
     */
    StudentSubjectAnalyze statisticsSubjectAnalyze(@Param("studentId") long studentId, @Param("subjectId") long subjectId);

    /**
     * The whole parameter object is bound under the name param, so the SQL reads its fields as
     * nested properties such as param.startDay.
     */
    List<StudentSubjectDayAnalyzeResult> queryStudentSubjectExamScoringRateInDaySection(@Param("param") StudentSubjecExamAnalyzeParam param);
}
