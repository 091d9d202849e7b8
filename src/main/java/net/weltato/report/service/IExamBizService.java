/*
 * Declares exam-level operations that span several tables: saving and updating whole exams,
 * linking a topic pack to an exam subject, editing system score lines, and working out
 * percentage-based score lines.
 */
package net.weltato.report.service;

import java.util.List;
import java.util.Map;
import net.weltato.report.dto.ExamDto;
import net.weltato.report.dto.ExamLineDto;
import net.weltato.report.param.ExamAddParam;
import net.weltato.report.param.ExamLineAddParam;
import net.weltato.report.param.ExamLineUpdateParam;
import net.weltato.report.param.ExamUpdateParam;
import net.weltato.work.form.ExamStudentQueryForm;

/**
 * Implemented by {@link ExamBizService}.
 */
public interface IExamBizService {

    ExamDto save(ExamAddParam examAddParam);

    ExamDto update(ExamUpdateParam examUpdateParam);

    int addTopicPack(long topicPackId, long examSubjectId);

    List<ExamLineDto> addSystemLine(List<ExamLineAddParam> examLineAddParams);

    int updateSystemLine(List<ExamLineUpdateParam> examLineUpdateParams);

    /**
     * Turns a percentage into a score line for an exam and subject category. The overload below
     * also takes a person count.
     */
    double getScoreLine(long examId, int percent, int subjectCategory);

    Map<Integer, Integer> queryExamPersonNumber(ExamStudentQueryForm form);

    double getScoreLine(long examId, int percent, int subjectCategory, int personNum);

    /**
     * Returns nothing, so callers see only side effects or exceptions.
     */
    void syncExamScoreLine(long examId);
}
