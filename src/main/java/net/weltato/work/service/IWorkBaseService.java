package net.weltato.work.service;

import java.util.List;

import net.weltato.work.dto.ExamPaperNumberDto;
import net.weltato.work.param.ExamPaperNumberParam;

/**
 * Counts over the works table. Implemented by {@link WorkPaperNumberService}.
 */
public interface IWorkBaseService {

    /**
     * The number of papers each of the given teachers made in the period: one row per teacher that
     * made at least one, with teacherId and count.
     */
    List<ExamPaperNumberDto> selectExamPaperNumber(ExamPaperNumberParam param);
}
