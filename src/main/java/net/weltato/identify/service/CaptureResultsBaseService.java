/*
 * Spring service using the same DAO, param and DTO types as CaptureResultBaseService, with the
 * class-level @Transactional wrapping each public call. It offers only paged listing through the
 * inherited list, plus per-class identify counts passed straight to the DAO.
 */
package net.weltato.identify.service;

import com.we.core.db.page.Page;
import com.we.core.db.service.DtoBaseService;

import java.util.List;

import net.weltato.identify.dao.CaptureResultBaseDao;
import net.weltato.identify.dto.CaptureResultDto;
import net.weltato.identify.param.CaptureResultParam;
import net.weltato.report.dto.ClassUseNumDto;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class CaptureResultsBaseService extends
        DtoBaseService<CaptureResultBaseDao, CaptureResultParam, CaptureResultDto> implements
		ICaptureResultsBaseService {

	@Autowired
	private CaptureResultBaseDao captureResultBaseDao;

	/**
	 * Returns the Page it was given, not the value returned by super.list.
	 */
	public Page<CaptureResultDto> listPage(Object p, Page page){
		super.list(p,page);
		return page;
	}

	@Override
    public List<ClassUseNumDto> getIdentifyCountByClassIds(List<Long> classIds, String beginTime, String endTime, int pdfType, Integer categoryType) {
		return captureResultBaseDao.getIdentifyCountByClassIds(classIds, beginTime, endTime, pdfType, categoryType);
	}
}
