/*
 * Declares the detail, correction and report operations on one capture. Each is keyed by the
 * capture's identify id, passed directly or inside a parameter object.
 */
package net.weltato.work.service.identify;

import net.weltato.work.dto.identify.CaptureReportDto;
import net.weltato.work.dto.identify.CaptureResultBizDto;
import net.weltato.work.form.identify.CaptureCorrectBizParam;
import net.weltato.work.form.identify.IdentifyIdParam;
import net.weltato.wrong.dto.WrongBookDto;

/**
 * Implemented by {@link CaptureDetailService}.
 */
public interface ICaptureDetailService {

    CaptureResultBizDto queryDetail(long identifyId);

    boolean updatePrintNumber(IdentifyIdParam param);

    WrongBookDto setQuestionAnswerWrong(CaptureCorrectBizParam param);

    /**
     * An overload of the CaptureCorrectBizParam form below. This one takes the two ids as boxed
     * Longs, with the wrong id first.
     */
    boolean deleteWrong(Long wrongId, Long identifyId);

    boolean deleteWrong(CaptureCorrectBizParam param);

    CaptureResultBizDto queryDetailV2(Long identifyId);

    CaptureReportDto captureReportPrepare(Long identifyId);
}
