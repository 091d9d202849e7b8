/*
 * Declares one query returning a ClassUseNumDto per class over a time window, with a PDF type and
 * a nullable category type.
 */
package net.weltato.identify.service;

import java.util.List;

import net.weltato.report.dto.ClassUseNumDto;

public interface ICaptureResultsBaseService {

    List<ClassUseNumDto> getIdentifyCountByClassIds(List<Long> classIds, String beginTime, String endTime, int pdfType, Integer categoryType);

}
