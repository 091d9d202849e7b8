/*
 * Declares one operation that saves a batch of exam step-size settings passed as a single
 * parameter object.
 */
package net.weltato.report.service;

import net.weltato.report.param.ExamStepSizeBatchParam;

/**
 * Implemented by {@link ExamStepSizeBizService}.
 */
public interface IExamStepSizeBizService {

    void saveStepSize(ExamStepSizeBatchParam params);
}
