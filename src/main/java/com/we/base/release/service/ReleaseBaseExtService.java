/*
 * Spring service for release records that adds one query to the inherited DtoBaseServiceImpl
 * operations: releaseCount, which passes its ReleaseCountParam unchanged to ReleaseBaseDao and
 * returns the per-class usage rows the mapper produces.
 */
package com.we.base.release.service;

import com.we.base.release.dao.ReleaseBaseDao;
import com.we.base.release.dto.ReleaseDto;
import com.we.base.release.entity.ReleaseEntity;
import com.we.base.release.param.ReleaseCountParam;
import com.we.core.db.service.DtoBaseServiceImpl;

import java.util.List;

import net.weltato.report.dto.ClassUseNumDto;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ReleaseBaseExtService
	extends DtoBaseServiceImpl<ReleaseBaseDao, ReleaseEntity, ReleaseDto>
	implements IReleaseBaseExtService {

	@Autowired
	private ReleaseBaseDao releaseBaseDao;

	@Override
	public List<ClassUseNumDto> releaseCount(ReleaseCountParam releaseCountParam) {
		return releaseBaseDao.releaseCount(releaseCountParam);
	}
	
}
