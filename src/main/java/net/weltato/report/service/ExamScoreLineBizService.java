/*
 * Returns the score lines of one exam by passing the exam id to the score line base service and
 * handing back its DTO list as is.
 */
package net.weltato.report.service;

import java.util.List;

import net.weltato.report.dto.ExamScoreLineDto;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ExamScoreLineBizService implements IExamScoreLineBizService {
    @Autowired
    IExamScoreLineBaseService examScoreLineBaseService;

    public List<ExamScoreLineDto> getByExamId(Long examId) {
        return examScoreLineBaseService.getByExamId(examId);
    }
}
