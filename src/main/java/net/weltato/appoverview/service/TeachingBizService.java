/*
 * Builds the teaching-side figures for one school term and date range: lesson-preparation totals,
 * in-class teaching counts, releases and micro-lecture totals. It also provides an exam-session
 * count and a per-class lesson-preparation map. queryTeaching validates the query and resolves
 * both the term's class ids and its teacher ids. It passes the class ids to the teaching and
 * release counts, but the teacher ids to the preparation count. Each count helper builds a
 * service-specific param from the query dates, reads only the first returned row and falls back to
 * zero on an empty list.
 */
package net.weltato.appoverview.service;

import com.we.base.prepare.dto.LessonPrepareCountDto;
import com.we.base.prepare.param.ClassroomRecordCountDto;
import com.we.base.prepare.param.QueryLessonPrepareParam;
import com.we.base.prepare.param.TeachNumberParam;
import com.we.base.prepare.service.ILessonPrepareBaseService;
import com.we.base.release.param.ReleaseCountParam;
import com.we.biz.release.service.IReleaseBizService;
import com.we.core.common.util.ExceptionUtil;
import com.we.core.common.util.Util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.weltato.appoverview.dto.TeachingDto;
import net.weltato.appoverview.param.QueryLessonPrepareByKnowledgeParam;
import net.weltato.appoverview.param.QueryTeachingParam;
import net.weltato.report.dto.ClassUseNumDto;
import net.weltato.work.service.IMicroCourseWorkService;
import net.weltato.work.service.identify.ICaptureResultBizService;
import net.thedu.question.dubbo.param.ExamSessionParamDubbo;
import net.thedu.question.dubbo.service.ITopicPackBizDubboService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TeachingBizService implements ITeachingBizService {
	private static final Logger log = LoggerFactory.getLogger(TeachingBizService.class);

	@Autowired
	private ICaptureResultBizService captureResultBizService;
	@Autowired
	private IReleaseBizService releaseBizService;
	@Autowired
	private ICommonBizService commonBizService;
	@Autowired
	private ITopicPackBizDubboService topicPackBizDubboService;
	@Autowired
	private ILessonPrepareBaseService lessonPrepareBaseService;
	@Autowired
	private IMicroCourseWorkService microCourseWorkService;

	public TeachingDto queryTeaching(QueryTeachingParam queryTeachingParam) {
		log.info("TeachingBizService queryTeaching queryTeachingParam:{}", queryTeachingParam);
		queryTeachingParam = commonBizService.validateQueryTeachingParam(queryTeachingParam);
		List<Long> classIdsBySchoolIds = this.captureResultBizService
				.getClassIdsBySchoolId(queryTeachingParam.getSchoolId(), queryTeachingParam.getTermId());
		// Teacher ids are fetched before either list is checked, so an empty class list still
		// costs this lookup before the request fails.
		List<Long> teacherIds = this.captureResultBizService
				.getTeacherIdsBySchoolIdAndTermId(queryTeachingParam.getSchoolId(), queryTeachingParam.getTermId());
		// Both lists must be non-empty; otherwise a business exception names the missing list
		// rather than the method returning a DTO of zeros.
		if (Util.isEmpty(classIdsBySchoolIds) || classIdsBySchoolIds.size() == 0) {
			throw ExceptionUtil.bEx("参数缺失:classIdsBySchoolIds null");
		}
		if (Util.isEmpty(teacherIds) || teacherIds.size() == 0) {
			throw ExceptionUtil.bEx("参数缺失:teacherIds null");
		}
		// Preparation is counted over teacher ids, whereas the next two counts are scoped by class
		// ids.
		Integer beikeCount = queryLessonPrepareCount(queryTeachingParam, teacherIds);
		int teachNumber = countTeachNumber(queryTeachingParam, classIdsBySchoolIds);
		log.info("TeachingBizService queryTeachingByAssign teachNumber:{}", teachNumber);
		int releaseCount = releaseCount(queryTeachingParam, classIdsBySchoolIds);
		log.info("TeachingBizService queryTeachingByAssign releaseCount:{}", releaseCount);
		int weikeCount = this.getMicroLectureCountsBySchoolId(queryTeachingParam);

		TeachingDto teachingDto = new TeachingDto();
		teachingDto.setBeikeCount(beikeCount);
		teachingDto.setReleaseCount(releaseCount);
		teachingDto.setTeachNumber(teachNumber);
		teachingDto.setWeikeCount(weikeCount);
		return teachingDto;
	}

	/**
	 * Copies only the school, the term and the two dates into the exam-session param and returns
	 * the remote count as is. Unlike queryTeaching, this method does not call the validation step.
	 */
	@Override
	public int examSession(QueryTeachingParam queryTeachingParam) {
		log.info("TeachingBizService examSession queryTeachingParam:{}", queryTeachingParam);
		ExamSessionParamDubbo examSessionParamDubbo = new ExamSessionParamDubbo();
		examSessionParamDubbo.setSchoolId(queryTeachingParam.getSchoolId());
		examSessionParamDubbo.setTermId(queryTeachingParam.getTermId());
		examSessionParamDubbo.setStartDate(queryTeachingParam.getStartDate());
		examSessionParamDubbo.setEndDate(queryTeachingParam.getEndDate());
		return topicPackBizDubboService.examSession(examSessionParamDubbo);
	}

	/**
	 * Asks for counts with type 3 by school, term and dates, and keeps the first row's count, so
	 * the result stays 0 whenever the service returns no rows.
	 */
	public int getMicroLectureCountsBySchoolId(QueryTeachingParam param) {
		log.info("TeachingBizService getMicroLectureCountsBySchoolId queryTeachingParam:{}", param);
		int result = 0;
		List<ClassUseNumDto> classUseNumDtos = microCourseWorkService.qryMicroLectureCountsByClass(param.getSchoolId(),
				param.getTermId(), param.getStartDate(), param.getEndDate(), 3);
		if (!Util.isEmpty(classUseNumDtos)) {
			result = classUseNumDtos.get(0).getCount();
		}
		return result;
	}

	/**
	 * Returns a map from class id to preparation count for each class in the school-term teacher
	 * lookup. A class with a null or empty teacher list maps to 0, so every class key from the
	 * lookup appears in the result. An empty lookup yields an empty map.
	 */
	@Override
	public Map<Long, Integer> queryLessonPrepareCountByKnowledge(
			QueryLessonPrepareByKnowledgeParam queryLessonPrepareByKnowledgeParam) {
		Map<Long, Integer> result = new HashMap<>();
		// 根据班级分组老师班级关联关系
		Map<Long, List<Long>> teacherIdsMapBySchoolIdAndTermId = this.captureResultBizService
				.getTeacherIdsMapBySchoolIdAndTermId(queryLessonPrepareByKnowledgeParam.getSchoolId(),
						queryLessonPrepareByKnowledgeParam.getTermId());
		if (teacherIdsMapBySchoolIdAndTermId.size() > 0) {
			Iterator<Long> iterator = teacherIdsMapBySchoolIdAndTermId.keySet().iterator();
			while (iterator.hasNext()) {
				// The Long key is unboxed here and boxed again by get, which still finds the entry
				// because Long compares by value.
				long classId = iterator.next();
				List<Long> teacherIds = teacherIdsMapBySchoolIdAndTermId.get(classId);
				if (!Util.isEmpty(teacherIds)) {
					// A fresh query carrying only the two dates is enough, since
					// queryLessonPrepareCount reads nothing else from it.
					QueryTeachingParam queryTeachingParam = new QueryTeachingParam();
					queryTeachingParam.setStartDate(queryLessonPrepareByKnowledgeParam.getStartDate());
					queryTeachingParam.setEndDate(queryLessonPrepareByKnowledgeParam.getEndDate());
					// 备课次数
					int count = queryLessonPrepareCount(queryTeachingParam, teacherIds);
					// 组装返回值
					result.put(classId, count);
				} else {
					result.put(classId, 0);
				}
			}
		}
		return result;
	}

	/**
	 * 课堂授课次数（按老师统计）
	 */
	private int countTeachNumber(QueryTeachingParam queryTeachingParam, List<Long> classIdsBySchoolIds) {
		// Unlike the per-student variant, this asks the lesson service for
		// countTeachNumberByTeacher, scoped by the class list and the dates, with type fixed at 1.
		TeachNumberParam teachNumberParam = new TeachNumberParam();
		teachNumberParam.setClassIds(classIdsBySchoolIds);
		teachNumberParam.setStartDate(queryTeachingParam.getStartDate());
		teachNumberParam.setEndDate(queryTeachingParam.getEndDate());
		teachNumberParam.setType(1);
		List<ClassroomRecordCountDto> classroomRecordCountDtos = lessonPrepareBaseService
				.countTeachNumberByTeacher(teachNumberParam);
		if (Util.isEmpty(classroomRecordCountDtos)) {
			return 0;
		}
		return classroomRecordCountDtos.get(0).getCount();
	}

	/**
	 * 发布总数
	 */
	private int releaseCount(QueryTeachingParam queryTeachingParam, List<Long> classIdsBySchoolIds) {
		// Scopes releases to the given classes and dates with module type 10 and type 1. Only the
		// first row's count is returned, and the size log shows how many rows came back.
		ReleaseCountParam releaseCountParam = new ReleaseCountParam();
		releaseCountParam.setClassIds(classIdsBySchoolIds);
		releaseCountParam.setEndDate(queryTeachingParam.getEndDate());
		releaseCountParam.setStartDate(queryTeachingParam.getStartDate());
		releaseCountParam.setModuleType(10);
		releaseCountParam.setType(1);
		List<ClassUseNumDto> releaseTaskCountDtos = releaseBizService.releaseCount(releaseCountParam);
		if (Util.isEmpty(releaseTaskCountDtos)) {
			return 0;
		}
		log.info("releaseTaskCountDtos size:{}", releaseTaskCountDtos.size());
		return releaseTaskCountDtos.get(0).getCount();
	}

	/**
	 * 备课次数（备课汇总）
	 */
	private int queryLessonPrepareCount(QueryTeachingParam queryTeachingParam, List<Long> classIdsBySchoolIds) {
		// The list argument goes into the param's classIds field. Both callers pass teacher ids,
		// so the lesson service receives teacher ids there.
		QueryLessonPrepareParam queryLessonPrepareParam = new QueryLessonPrepareParam();
		queryLessonPrepareParam.setType(1);
		queryLessonPrepareParam.setClassIds(classIdsBySchoolIds);
		queryLessonPrepareParam.setStartDate(queryTeachingParam.getStartDate());
		queryLessonPrepareParam.setEndDate(queryTeachingParam.getEndDate());
		List<LessonPrepareCountDto> lessonPrepareCountDtos = lessonPrepareBaseService
				.queryLessonPrepareCount(queryLessonPrepareParam);
		if (Util.isEmpty(lessonPrepareCountDtos)) {
			return 0;
		}
		return lessonPrepareCountDtos.get(0).getCount();
	}

}
