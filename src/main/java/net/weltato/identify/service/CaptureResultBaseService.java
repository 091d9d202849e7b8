/*
 * Spring service for capture results, built on the generic DtoBaseService over
 * CaptureResultBaseDao, with the class-level @Transactional wrapping each public call. Deleting
 * results also removes the identify records they point to, through the topic and solving-detail
 * services. Query methods fill in display fields the DAO does not return: subject names come from
 * the subject service, and student names come from the user cache. The remaining methods pass
 * straight through to DAO updates and per-class counts.
 */
package net.weltato.identify.service;

import com.we.base.subject.dto.SubjectDto;
import com.we.base.subject.service.ISubjectBaseService;
import com.we.core.common.util.Util;
import com.we.core.db.page.Page;
import com.we.core.db.service.DtoBaseService;
import com.we.service.UserCacheService;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import net.weltato.identify.dao.CaptureResultBaseDao;
import net.weltato.identify.dto.CaptureResultDto;
import net.weltato.identify.enums.CaptureStatus;
import net.weltato.identify.param.CaptureResultParam;
import net.weltato.identify.param.CaptureSelectParam;
import net.weltato.report.dto.ClassUseNumDto;

import org.reflections.util.Utils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class CaptureResultBaseService extends
		DtoBaseService<CaptureResultBaseDao, CaptureResultParam, CaptureResultDto> implements
		ICaptureResultBaseService {

	@Autowired
	private CaptureResultBaseDao captureResultBaseDao;


	@Autowired
	private IIdentifyTopicService identifyTopicService;

	@Autowired
	private ISolvingDetailService solvingDetailService;

	@Autowired
	private ISubjectBaseService subjectBaseService;

	@Autowired
	private UserCacheService userCacheService;

	/**
	 * Returns the same Page instance it was given; the value returned by super.list is discarded.
	 */
	public Page<CaptureResultDto> listPage(Object p, Page page){
		super.list(p,page);
		return page;
	}

	public int updateStatus(Long captureResultId, CaptureStatus captureStatus) {
		// Passes the enum's key, not the enum itself, to the DAO and returns the DAO's int result
		// unchanged.
		return captureResultBaseDao.updateStatus(captureResultId,captureStatus.getKey());
	}

	public int deleteCaptureResult(List<Long> ids) {
		// An empty id list returns 0 and skips every DAO and downstream call.
		if (Util.isEmpty(ids)){
			return 0;
		}
		int i = captureResultBaseDao.deleteCaptureResult(ids);
		// Looks up the identify ids linked to the same result ids after the delete; if none are
		// found, the topic and solving-detail cleanup is skipped. The return value is always the
		// count from the first delete.
		List<Long> list =  captureResultBaseDao.queryIdentifyId(ids);
		if (!Util.isEmpty(list) ){
			identifyTopicService.deleteBatchIdentify(list);
			solvingDetailService.deleteBatchDetail(list);
		}
		return i;
	}

	public List<CaptureResultDto> queryCaptureResult(CaptureSelectParam param, Page page) {
		// Blank start or end times become null so the DAO query treats them as absent.
		if(Utils.isEmpty(param.getEndTime())){
			param.setEndTime(null);
		}
		if(Utils.isEmpty(param.getStartTime())){
			param.setStartTime(null);
		}
		List<CaptureResultDto> captureResultDtos = captureResultBaseDao.queryCaptureResult(param,page);
		if (!Util.isEmpty(captureResultDtos) ){
			// A holder object lets the lambda below reassign the subject. If a nonzero subjectId
			// is given, one lookup serves every row. Otherwise each row is looked up by its own
			// subjectId, so subjectId 0 with three rows makes three calls. Because each lookup
			// overwrites the holder, a null result leaves that row without a name instead of
			// copying the previous row's.
			AtomicReference<SubjectDto> subjectDto = new AtomicReference<>();
			if(param.getSubjectId() != null && param.getSubjectId() != 0){
				subjectDto.set(subjectBaseService.get(param.getSubjectId()));
			}

			captureResultDtos.forEach(captureResultDto -> {
				if(param.getSubjectId() == null || param.getSubjectId() == 0  ){
					subjectDto.set(subjectBaseService.get(captureResultDto.getSubjectId()));
				}

				if(subjectDto.get() != null){
					captureResultDto.setSubjectName(subjectDto.get().getName());
				}

			});

		}
		return captureResultDtos;
	}

	@Override
	public CaptureResultDto getByIdentifyId(long identifyId) {
		// Passes a DTO carrying only identifyId to the inherited get.
		CaptureResultDto param = new CaptureResultDto();
		param.setIdentifyId(identifyId);
		return get(param);
	}

	@Override
	public CaptureResultDto addBaseEntity(CaptureResultParam builderCaptureAddParam) {
		return super.add(builderCaptureAddParam);
	}

	public CaptureResultDto queryCaptureDetail(Long id) {
		// Returns null when no row matches; otherwise the subject name is added when the subject
		// is found.
		CaptureResultDto captureResultDto = captureResultBaseDao.querySingle(id);
		if(captureResultDto != null){
			SubjectDto subjectDto = subjectBaseService.get(captureResultDto.getSubjectId());
			if(subjectDto != null){
				captureResultDto.setSubjectName(subjectDto.getName());
			}
		}

		return captureResultDto;
	}

	@Override
	public boolean incrementPrintNumber(Long identifyId) {
		// Returns true whatever the DAO reports, including when no row matched.
		captureResultBaseDao.incrementPrintNumber(identifyId);
		return true;
	}

	@Override
	public boolean updateWrongNumber(Long identifyId) {
		captureResultBaseDao.updateWrongNumber(identifyId);
		return true;
	}

	@Override
	public Page<CaptureResultDto> queryCaptureResultPage(CaptureSelectParam param, Page page) {
		List<CaptureResultDto> captureResultDtos = captureResultBaseDao.queryCaptureResultPage(param, page);

		// Rows with a null or empty pdfPath are dropped after the DAO has paged. A page fetched
		// with size 10 can therefore hold fewer than 10 rows.
		captureResultDtos = captureResultDtos.stream().filter(p -> p.getPdfPath() != null && !"".equals(p.getPdfPath())).collect(Collectors.toList());

		captureResultDtos.forEach(captureResultDto -> {
			// A createrId of 0 means no student lookup, and studentName stays unset.
			if(captureResultDto.getCreaterId() != 0){
				captureResultDto.setStudentName(userCacheService.getUserInfo(captureResultDto.getCreaterId()).getFullName());
			}
		});


		return page.setList(captureResultDtos);
	}

	/**
	 * 按作业ID批量查询
	 */
	public List<CaptureResultDto> queryByWorkId(List<Long> workIds) {
		if(Util.isEmpty(workIds)){
			// An empty id list returns the shared immutable raw empty list without querying.
			return  Collections.EMPTY_LIST;
		}
		return  captureResultBaseDao.queryByWorkId(workIds);
	}

	public List<ClassUseNumDto> getIdentifyCountByClassIds(List<Long> classIds, String beginTime, String endTime, int pdfType, Integer categoryType) {
		return captureResultBaseDao.getIdentifyCountByClassIds(classIds, beginTime, endTime, pdfType, categoryType);
	}

}
