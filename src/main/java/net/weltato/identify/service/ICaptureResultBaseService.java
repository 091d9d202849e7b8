/*
 * Declares capture result operations on top of the generic DTO service: deletion by ids, filtered
 * lists with and without a page wrapper, lookup by identify record, adding a row from the table
 * param, and counters for prints and wrong answers.
 */
package net.weltato.identify.service;

import com.we.core.db.interfaces.IDtoBaseService;
import com.we.core.db.page.Page;

import java.util.List;

import net.weltato.identify.dto.CaptureResultDto;
import net.weltato.identify.param.CaptureResultParam;
import net.weltato.identify.param.CaptureSelectParam;

/**
 * get, listAll and update come from IDtoBaseService.
 */
public interface ICaptureResultBaseService extends IDtoBaseService<CaptureResultDto> {

    int deleteCaptureResult(List<Long> ids);

    List<CaptureResultDto> queryCaptureResult(CaptureSelectParam param, Page page);

    CaptureResultDto getByIdentifyId(long identifyId);

    CaptureResultDto addBaseEntity(CaptureResultParam builderCaptureAddParam);

    CaptureResultDto queryCaptureDetail(Long id);

    boolean incrementPrintNumber(Long identifyId);

    boolean updateWrongNumber(Long identifyId);

    Page<CaptureResultDto> queryCaptureResultPage(CaptureSelectParam param, Page page);

}
