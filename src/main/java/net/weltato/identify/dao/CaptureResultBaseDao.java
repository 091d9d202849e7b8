/*
 * MyBatis mapper for capture results. It covers status updates, paged queries, lookups by id, work
 * ids or identify ids, counter increments and bulk deletes. It also provides a per-class count of
 * identifications in a time range, filtered by pdf type and category type.
 */
package net.weltato.identify.dao;

import com.we.core.db.base.BaseMapper;
import com.we.core.db.page.Page;

import java.util.List;

import net.weltato.identify.dto.CaptureResultDto;
import net.weltato.identify.param.CaptureResultParam;
import net.weltato.identify.param.CaptureSelectParam;
import net.weltato.report.dto.ClassUseNumDto;

import org.apache.ibatis.annotations.Param;

public interface CaptureResultBaseDao extends BaseMapper<CaptureResultParam> {

    int updateStatus(@Param(value = "captureResultId") Long captureResultId, @Param(value = "status") Integer status);

    List<CaptureResultDto> queryCaptureResult(@Param(value = "selectParam") CaptureSelectParam selectParam,
                                              @Param(value = "page") Page page);


    void incrementPrintNumber(@Param(value = "identifyId") Long identifyId);

    CaptureResultDto querySingle(@Param(value = "id") Long id);

    /**
     * These id lists carry no Param annotation, so the mapping statements refer to them by
     * MyBatis's default name for a single collection argument.
     */
    int deleteCaptureResult(List<Long> intList);

    int deleteCaptureResultByIdentifyId(List<Long> intList);

    List<Long> queryIdentifyId(List<Long> intList);

    /**
     * Takes a single id despite the parameter name, bound as identifyId.
     */
    void updateWrongNumber(@Param(value = "identifyId") Long identifyIds);

    List<CaptureResultDto> queryByWorkId(@Param(value = "workIds") List<Long> workIds);

    List<CaptureResultDto> queryCaptureResultPage(@Param(value = "selectParam") CaptureSelectParam searchParam, @Param(value = "page") Page page);

    /**
     * Begin and end times are strings, so their format must match what the mapping statement
     * compares them with. pdfType and categoryType are primitives and cannot be null.
     */
    List<ClassUseNumDto> getIdentifyCountByClassIds(@Param(value = "classIds") List<Long> classIds,
                                                    @Param(value = "beginTime") String beginTime,
                                                    @Param(value = "endTime") String endTime,
                                                    @Param(value = "pdfType") int pdfType,
                                                    @Param(value = "categoryType") int categoryType);

}
