/*
 * Declares MyBatis mapper queries over release records, on top of the generic BaseMapper
 * operations for ReleaseEntity. Each @Param name is the key the mapped SQL uses to reach an
 * argument, so renaming one here means renaming it in the SQL mapping too. The services in this
 * document call only releaseCount and findReleaseCensusByTeacherIds.
 */
package com.we.base.release.dao;

import com.we.base.release.dto.ReleaseDto;
import com.we.base.release.entity.ReleaseEntity;
import com.we.base.release.param.ReleaseCountParam;
import com.we.base.release.param.ReleaseDelete;
import com.we.base.release.param.ReleaseListByMode;
import com.we.core.db.base.BaseMapper;
import com.we.core.db.page.Page;

import java.util.List;

import net.weltato.report.dto.ClassUseNumDto;
import net.weltato.work.dto.ReleaseCensusDto;

import org.apache.ibatis.annotations.Param;

public interface ReleaseBaseDao extends BaseMapper<ReleaseEntity> {

	/**
	 * The whole ReleaseDelete object is bound as "object", so the SQL reads its filter fields
	 * through that prefix.
	 */
	public int deleteRelease(@Param("object") ReleaseDelete releaseDelete);

	/**
	 * list
	 * 
	 * @param page
	 * @return
	 */
	public List<ReleaseDto> listRelease(@Param("object") ReleaseListByMode groupList, @Param("page") Page page);

	public List<ReleaseDto> listReleasePendingDisposal(@Param("object") ReleaseListByMode groupList,
			@Param("page") Page page);

	public int deleteByIds(@Param("idList") List<Long> idList);

	public List<ReleaseDto> findByWorkId(Long moduleId);

	public ReleaseDto findByParam(@Param("release") ReleaseDto release);

	/**
	 * All five arguments are primitives, so callers must supply every value and none can be null.
	 */
	public Long getClassLastSubjectWorkId(@Param("classId") long classId, @Param("subjectId") long subjectId,
			@Param("moduleType") int moduleType, @Param("objectType") int objectType,@Param("exceptWorkId") long exceptWorkId);

	public List<ReleaseCensusDto> findReleaseCensusByTeacherIds(@Param("createrIds") List<Long> createrIds);

	public List<ReleaseDto> selectReleaseList(@Param("workIdList") List<Long> workIdList);
	
	public List<Long> getReleaseId(@Param("workId") long workId,@Param("classIds") long[] classIds); 

	public List<ClassUseNumDto> releaseCount(@Param("param") ReleaseCountParam releaseCountParam);
}
