/*
 * Builds the learning-growth figures for one school term and date range, plus two exam-report
 * counts, by asking several injected services for aggregate counts. queryLearnGrow validates the
 * query first and then resolves the term's class ids. Those class ids filter the lesson-record and
 * answer-completion counts, while the capture and micro-lecture counts are looked up by school id
 * and term directly. Each count helper reads only the first row of a returned list and falls back
 * to zero when the list is empty. No state is kept between calls, so every figure is fetched
 * afresh per request.
 */
package net.weltato.appoverview.service;

import com.we.base.common.enums.ModuleTypeEnum;
import com.we.base.prepare.param.ClassroomRecordCountDto;
import com.we.base.prepare.param.TeachNumberParam;
import com.we.base.prepare.service.ILessonPrepareBaseService;
import com.we.base.utils.bean.BeanTransferUtil;
import com.we.biz.answers.service.IAnswersBizService;
import com.we.core.common.util.ExceptionUtil;
import com.we.core.common.util.Util;

import java.util.List;

import net.weltato.appoverview.dto.LearnGrowDto;
import net.weltato.appoverview.param.QueryTeachingParam;
import net.weltato.business.matching.param.base.AnswerCompleteCountParam;
import net.weltato.report.dto.ClassUseNumDto;
import net.weltato.work.service.IMicroCourseWorkService;
import net.weltato.work.service.identify.ICaptureResultBizService;
import net.thedu.question.dubbo.dto.DataBoardCountDto;
import net.thedu.question.dubbo.param.DataBoardDubboParam;
import net.thedu.question.dubbo.service.IDataBoardDubboService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class LearnGrowBizService implements ILearnGrowBizService {
	private static final Logger log = LoggerFactory.getLogger(LearnGrowBizService.class);

	@Autowired
	private ICommonBizService commonBizService;
	@Autowired
	private ICaptureResultBizService captureResultBizService;
	@Autowired
	private IAnswersBizService iAnswersBizService;
	@Autowired
	private IDataBoardDubboService dataBoardDubboService;
	@Autowired
	private IMicroCourseWorkService microCourseWorkService;
	@Autowired
	private ILessonPrepareBaseService lessonPrepareBaseService;

	/**
	 * Every later step reads the param returned by validation, not the raw argument.
	 */
	public LearnGrowDto queryLearnGrow(QueryTeachingParam queryTeachingParam) {
		log.info("LearnGrowBizService queryLearnGrow queryTeachingParam:{}", queryTeachingParam);
		// 校验queryTeachingParam
		queryTeachingParam = commonBizService.validateQueryTeachingParam(queryTeachingParam);
		// 获取班级ids
		List<Long> classIdsBySchoolIds = this.captureResultBizService.getClassIdsBySchoolId(
				queryTeachingParam.getSchoolId(), queryTeachingParam.getTermId());
		// Without class ids the two class-filtered counts would have nothing to scope them to, so
		// the whole request fails with a business exception instead of reporting zeros.
		if (Util.isEmpty(classIdsBySchoolIds) || classIdsBySchoolIds.size() == 0) {
			throw ExceptionUtil.bEx("参数缺失:LearnGrowBizService queryLearnGrow classIdsBySchoolIds null");
		}
		// 获取课堂授课次数（按学员统计）
		int teachNumber = countTeachNumberByStudent(queryTeachingParam, classIdsBySchoolIds);
		log.info("LearnGrowBizService queryLearnGrow teachNumber:{}", teachNumber);
		// 获取作业完成总数
		long answerComplete = answerCompleteCount(queryTeachingParam, classIdsBySchoolIds).intValue();
		log.info("LearnGrowBizService queryLearnGrow answerComplete:{}", answerComplete);
		// 获取拍题总量
		long captureReportCount = getCaptureReportCountBySchoolId(queryTeachingParam);
		log.info("LearnGrowBizService queryLearnGrow captureReportCount:{}", captureReportCount);
		// 获取学习微课总量
		long studyWeike = getMicroLectureViewCountsBySchoolId(queryTeachingParam);
		log.info("LearnGrowBizService queryLearnGrow studyWeike:{}", studyWeike);
		// 封装返回数据
		LearnGrowDto learnGrowDto = new LearnGrowDto();
		learnGrowDto.setTeachNumber(teachNumber);
		learnGrowDto.setAnswerComplete(answerComplete);
		learnGrowDto.setCaptureReportCount(captureReportCount);
		// The long is turned back into an int through its decimal text, so a value above
		// Integer.MAX_VALUE, such as 3000000000, makes parseInt throw NumberFormatException
		// instead of being truncated.
		learnGrowDto.setStudyWeike(Integer.parseInt(String.valueOf(studyWeike)));
		return learnGrowDto;
	}

	/**
	 * Adds three report totals into one int: the first data-board count queried with type 1, the
	 * first capture-report count queried with type 2, and every row of the wrong-report list. For
	 * example, data board 5, capture 3 and wrong-report rows 2 and 4 give 5 + 3 + 2 + 4 = 14. Any
	 * empty list adds nothing, so all-empty input returns 0.
	 */
	@Override
	public Integer studentExamReportNumber(QueryTeachingParam queryTeachingParam) {
		log.info("LearnGrowBizService studentExamReportNumber queryTeachingParam:{}", queryTeachingParam);
		DataBoardDubboParam dataBoardDubboParam = BeanTransferUtil.toObject(queryTeachingParam,
				DataBoardDubboParam.class);
		dataBoardDubboParam.setType(1);
		int result = 0;
		List<DataBoardCountDto> dataBoardCountDtos = this.dataBoardDubboService
				.studentExamReportNumber(dataBoardDubboParam);
		if (!Util.isEmpty(dataBoardCountDtos)) {
			result += dataBoardCountDtos.get(0).getCount();
		}
		log.info("LearnGrowBizService studentExamReportNumber result1:{}", result);
		// 小试报告合计
		List<ClassUseNumDto> captureReportList = captureResultBizService.getCaptureReportCountBySchoolId(
				queryTeachingParam.getSchoolId(), queryTeachingParam.getTermId(), queryTeachingParam.getStartDate(),
				queryTeachingParam.getEndDate(), 2);
		if (!Util.isEmpty(captureReportList)) {
			result += captureReportList.get(0).getCount();
		}
		log.info("LearnGrowBizService studentExamReportNumber result2:{}", result);
		// 拍错本报告合计
		List<ClassUseNumDto> wrongReportList = captureResultBizService.getWrongReportCountBySchoolIdOfClass(
				queryTeachingParam.getSchoolId(), queryTeachingParam.getTermId(), queryTeachingParam.getStartDate(),
				queryTeachingParam.getEndDate());
		if (!Util.isEmpty(wrongReportList)) {
			// Unlike the two totals above, which take only the first row, this list is summed over
			// all of its rows.
			for (ClassUseNumDto c : wrongReportList) {
				result += c.getCount();
			}
		}
		log.info("LearnGrowBizService studentExamReportNumber result3:{}", result);
		return result;
	}

	/**
	 * Returns the data-board person-time figure queried with type 1, taking only the first
	 * returned row, and returns 0 when no rows come back.
	 */
	@Override
	public Integer examPersonTime(QueryTeachingParam queryTeachingParam) {
		log.info("LearnGrowBizService examPersonTime queryTeachingParam:{}", queryTeachingParam);
		DataBoardDubboParam dataBoardDubboParam = BeanTransferUtil.toObject(queryTeachingParam,
				DataBoardDubboParam.class);
		dataBoardDubboParam.setType(1);
		List<DataBoardCountDto> dataBoardCountDtos = this.dataBoardDubboService.examPersonTime(dataBoardDubboParam);
		if (Util.isEmpty(dataBoardCountDtos)) {
			return 0;
		}
		return dataBoardCountDtos.get(0).getCount();
	}

	/**
	 * Looked up by school id, term and dates rather than by class ids, so it does not depend on
	 * the class list resolved in queryLearnGrow.
	 */
	public long getMicroLectureViewCountsBySchoolId(QueryTeachingParam queryTeachingParam) {
		log.info("LearnGrowBizService getMicroLectureViewCountsBySchoolId queryTeachingParam:{}", queryTeachingParam);
		return this.microCourseWorkService.getMicroLectureViewCountsBySchoolId(queryTeachingParam.getSchoolId(),
				queryTeachingParam.getTermId(), queryTeachingParam.getStartDate(), queryTeachingParam.getEndDate());
	}

	/**
	 * 课堂授课次数(按学员统计)
	 */
	private int countTeachNumberByStudent(QueryTeachingParam queryTeachingParam, List<Long> classIdsBySchoolIds) {
		// Scopes the per-student lesson-record count to the given classes and the query dates,
		// with type fixed at 1.
		TeachNumberParam teachNumberParam = new TeachNumberParam();
		teachNumberParam.setEndDate(queryTeachingParam.getEndDate());
		teachNumberParam.setStartDate(queryTeachingParam.getStartDate());
		teachNumberParam.setClassIds(classIdsBySchoolIds);
		teachNumberParam.setType(1);
		List<ClassroomRecordCountDto> classroomRecordCountDtos = lessonPrepareBaseService
				.countTeachNumberByStudent(teachNumberParam);
		if (Util.isEmpty(classroomRecordCountDtos)) {
			return 0;
		}
		return classroomRecordCountDtos.get(0).getCount();
	}

	/**
	 * Counts completed answers of the work module across the given classes within the date range.
	 * It reads only the first row and returns 0 when the service finds nothing.
	 */
	private Integer answerCompleteCount(QueryTeachingParam queryTeachingParam, List<Long> classIdsBySchoolIds) {
		AnswerCompleteCountParam answerCompleteCountParam = new AnswerCompleteCountParam();
		answerCompleteCountParam.setClassIds(classIdsBySchoolIds);
		answerCompleteCountParam.setEndDate(queryTeachingParam.getEndDate());
		answerCompleteCountParam.setStartDate(queryTeachingParam.getStartDate());
		answerCompleteCountParam.setModuleType(ModuleTypeEnum.WORK.intKey());
		log.info("answerCompleteCount answerCompleteCountParam:{}", answerCompleteCountParam);
		List<ClassUseNumDto> classUseNumDtos = iAnswersBizService.answerCompleteCount(answerCompleteCountParam);
		if (Util.isEmpty(classUseNumDtos)) {
			return 0;
		}
		return classUseNumDtos.get(0).getCount();
	}

	/**
	 * 拍题报告总量
	 */
	private long getCaptureReportCountBySchoolId(QueryTeachingParam queryTeachingParam) {
		// Counts by school and term rather than by class list, and returns the service's long
		// unchanged.
		return captureResultBizService.getIdentifyCountBySchoolId(queryTeachingParam.getSchoolId(),
				queryTeachingParam.getTermId(), queryTeachingParam.getStartDate(), queryTeachingParam.getEndDate());
	}

}
