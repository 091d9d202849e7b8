/*
 * Declares the business-layer lookup of an exam's score lines by a boxed exam id.
 */
package net.weltato.report.service;

import java.util.List;
import net.weltato.report.dto.ExamScoreLineDto;

/**
 * Implemented by {@link ExamScoreLineBizService}.
 */
public interface IExamScoreLineBizService {

    List<ExamScoreLineDto> getByExamId(Long examId);
}
