/*
 * Computes exam score statistics for schools and classes and builds per-student exam results, on
 * top of the generic CRUD inherited from DtoBaseService. Each public rate or average method first
 * calls getExamList to choose a window of consecutive exams that starts at the requested exam. It
 * then loads the matching score rows once through getExamListByList and groups them in memory by
 * school or class and by exam. The result maps each id to an insertion-ordered map from exam name
 * to value. Pass rates take thresholds from the score-line service or from the exam data on the
 * search parameter, and setPass turns the resulting fractions into one percentage per subject
 * category. The search parameter is modified (id list and exam list) before the DAO query that
 * reads it.
 */
package net.weltato.report.service;

import com.weltato.fileserver.service.FilePathService;
import com.we.base.classes.dto.ClassDto;
import com.we.base.classes.service.IClassBaseService;
import com.we.core.common.util.ExceptionUtil;
import com.we.core.common.util.Util;
import com.we.core.db.page.Page;
import com.we.core.db.service.DtoBaseService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import net.weltato.question.dto.StudentReportDto;
import net.weltato.question.dto.TranscriptDto;
import net.weltato.question.param.ClassReportParam;
import net.weltato.question.param.TranscriptSearchParam;
import net.weltato.question.service.IStudentReportBaseService;
import net.weltato.question.service.ITranscriptBaseService;
import net.weltato.report.dao.ExamScoreBaseDao;
import net.weltato.report.dto.AvgSubjectScoreDto;
import net.weltato.report.dto.ExamDto;
import net.weltato.report.dto.ExamMiddleSchoolDetailDto;
import net.weltato.report.dto.ExamScoreBizDto;
import net.weltato.report.dto.ExamScoreDto;
import net.weltato.report.dto.ExamScoreLineDto;
import net.weltato.report.dto.ExamSubjectAvgScoreDto;
import net.weltato.report.dto.ExamSubjectDto;
import net.weltato.report.dto.ExamSubjectStudentNumDto;
import net.weltato.report.dto.MaxSubjectScoreDto;
import net.weltato.report.entity.ExamScoreEntity;
import net.weltato.report.enums.ExamScoreLineGradeEnum;
import net.weltato.report.enums.ExamScoreLineNameEnum;
import net.weltato.report.enums.ExamSubjectEnum;
import net.weltato.report.enums.SubjectCategoryEnum;
import net.weltato.report.param.ExamMiddleSchoolParam;
import net.weltato.report.param.ExamScoreAddParam;
import net.weltato.report.param.ExamScoreBizParam;
import net.weltato.report.param.ExamScoreBizSearchParam;
import net.weltato.report.param.ExamScoreLineUpdateParam;
import net.weltato.report.param.ExamScoreSearchParam;
import net.weltato.report.param.ExamScoreUpdateParam;
import net.weltato.report.param.KnowledgeAnalyseParam;
import net.weltato.work.dto.ExamStudentDto;
import net.weltato.work.form.ExamAnalyseReportFormExt;
import net.weltato.work.form.ExamStudentQueryForm;

import org.springframework.beans.BeanUtils;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;

/**
 * Spring runs each public method called through the proxy in a transaction, so the score-line
 * updates made in the loop of setRateIntoScore share one transaction.
 */
@Service
@Transactional
public class ExamScoreBaseService extends DtoBaseService<ExamScoreBaseDao , ExamScoreEntity , ExamScoreDto>
		implements IExamScoreBaseService {

	/**
	 * Used directly for the custom queries below; the inherited CRUD methods reach their DAO
	 * through the generic base class.
	 */
	@Resource
	private ExamScoreBaseDao examScoreBaseDao;
	/**
	 * Source of score lines: the rate methods scan the list from getAvg(), and setRateIntoScore
	 * reads and rewrites the lines from getByExamId.
	 */
	@Resource
	private IExamScoreLineBaseService examScoreLineBaseService;
	@Resource
	private IExamBaseService examBaseService;
	/**
	 * Turns an exam-data value into a score line when the exam data's arrange type is 2; the last
	 * argument separates the wen, li and category-3 lines.
	 */
	@Resource
	private IExamBizService examBizService;
	@Resource
	private IClassBaseService classBaseService;
	@Resource
	private IExamSubjectBaseService examSubjectBaseService;
	@Resource
	private ITranscriptBaseService transcriptBaseService;
	@Resource
	IStudentReportBaseService studentReportBaseService;
	@Resource
    FilePathService filePathService;

	/**
	 * Plain delegations to the inherited generic CRUD operations; this class adds no validation or
	 * defaulting of its own.
	 */
	@Override
	public ExamScoreDto addOne(ExamScoreAddParam objectAdd) {
		return add(objectAdd);
	}

	public List<ExamScoreDto> addBatch(List<ExamScoreAddParam> objectAddList) {
		return batchAdd(objectAddList);
	}

	@Override
	public int updateOne(ExamScoreUpdateParam objectUpdate) {
		return update(objectUpdate);
	}

	public int updateBatch(List<ExamScoreUpdateParam> objectUpdateList) {
		return batchUpdate(objectUpdateList);
	}

	/**
	 * Batch delete by id list; the single-id overload below hands off to the base class unchanged.
	 */
	public int delete(List<Long> idList) {
		return batchDelete(idList);
	}

	@Override
	public int delete(long id) {
		return super.delete(id);
	}

	public List<ExamScoreDto> list(List<Long> idList, Page page) {
		return super.list(idList, page);
	}

	public List<ExamScoreDto> list(Map<String, Object> paramMap, Page page) {
		return super.list(paramMap, page);
	}
	
	/**
	 * The school and class lists run different DAO queries with the same search parameter type.
	 */
	public List<ExamScoreDto> schoolList(ExamScoreSearchParam searchParam) {
		return examScoreBaseDao.schoolList(searchParam);
	}
	public List<ExamScoreDto> classList(ExamScoreSearchParam searchParam) {
		return examScoreBaseDao.classList(searchParam);
	}
	@Override
	public List<ExamScoreDto> examListByParam(ExamScoreSearchParam searchParam) {
		return examScoreBaseDao.examListByParam(searchParam);
	}

	/**
	 * The cache key is built from schoolIds, sort, subjectCategory, examId, examNum and termId.
	 * Calls that differ in any other field of searchParam share one cached map. Throws a business exception
	 * when no exam is found for the term.
	 */
	@Cacheable(value = "areaPass#60*3", key = "'ExamScoreBaseService_areaPass_'+#searchParam.schoolIds+'_'+#searchParam.sort+'_'+#searchParam.subjectCategory+'_'+#searchParam.examId+'_'+#searchParam.examNum+'_'+#searchParam.termId")
	public Map<Long, Map<String, Double>> areaPass(ExamScoreBizSearchParam searchParam) {
		// A null or empty exam window leads to the exception below, so a missing window never
		// returns an empty map; an empty map can still come back when no score rows match.
		List<ExamDto> examList = getExamList(searchParam);
		if(examList!=null && examList.size()>0) {
			return getSchoolPass(examList, searchParam);
		}
		throw ExceptionUtil.bEx("该学段没有对应考试id");
	}
	/**
	 * Class-level counterpart of areaPass. The cache key is built from classIds, sort,
	 * subjectCategory, examId, examNum and termId.
	 */
	@Cacheable(value = "schoolPass#60*3", key = "'ExamScoreBaseService_schoolPass_'+#searchParam.classIds+'_'+#searchParam.sort+'_'+#searchParam.subjectCategory+'_'+#searchParam.examId+'_'+#searchParam.examNum+'_'+#searchParam.termId")
	public Map<Long, Map<String, Double>> schoolPass(ExamScoreBizSearchParam searchParam) {
		// getClassPass reads searchParam.getExamData() for each exam in the window, so callers of
		// this method have to supply exam data.
		List<ExamDto> examList = getExamList(searchParam);
		if(examList!=null && examList.size()>0) {
			return getClassPass(examList, searchParam);
		}
		throw ExceptionUtil.bEx("该学段没有对应考试id");
	}
	
	/**
	 * The cache key uses examId, schoolIds, subjectCategory, examNum and termId. No average is
	 * computed unless subjectCategory is positive.
	 */
	@Cacheable(value = "areaAvg#60*3", key = "'ExamScoreBaseService_areaAvg_'+#searchParam.examId+'_'+#searchParam.schoolIds+'_'+#searchParam.subjectCategory+'_'+#searchParam.examNum+'_'+#searchParam.termId")
	public Map<Long, Map<String, Double>> areaAvg(ExamScoreBizSearchParam searchParam) {
		// The window from getExamList decides which exam names become keys in each school's inner
		// map.
		List<ExamDto> examList = getExamList(searchParam);
		if(examList!=null && examList.size()>0) {
			return getSchoolAvg(examList, searchParam);
		}
		throw ExceptionUtil.bEx("该学段没有对应考试id");
	}
	
	/**
	 * Same as areaAvg but per class.
	 */
	@Cacheable(value = "schoolAvg#60*3", key = "'ExamScoreBaseService_schoolAvg_'+#searchParam.examId+'_'+#searchParam.classIds+'_'+#searchParam.subjectCategory+'_'+#searchParam.examNum+'_'+#searchParam.termId")
	public Map<Long, Map<String, Double>> schoolAvg(ExamScoreBizSearchParam searchParam) {
		// Per-class counterpart: the class ids parsed from classIds become the outer keys of the
		// result.
		List<ExamDto> examList = getExamList(searchParam);
		if(examList!=null && examList.size()>0) {
			return getClassAvg(examList, searchParam);
		}
		throw ExceptionUtil.bEx("该学段没有对应考试id");
	}
	
	
	/**
	 * The three rate endpoints share one shape: fetch the exam window, then count each class's
	 * rows against the score line of one grade.
	 */
	@Cacheable(value = "schoolHighScoreRate#60*3", key = "'ExamScoreBaseService_schoolHighScoreRate_'+#searchParam.examId+'_'+#searchParam.classIds+'_'+#searchParam.examNum+'_'+#searchParam.termId")
	public Object schoolHighScoreRate(ExamScoreBizSearchParam searchParam) {
		List<ExamDto> examList = getExamList(searchParam);
		if(examList!=null && examList.size()>0) {
			return highScoreRate(examList, searchParam);
		}
		throw ExceptionUtil.bEx("该学段没有对应考试id");
	}
	
	@Cacheable(value = "schoolLowScoreRate#60*3", key = "'ExamScoreBaseService_schoolLowScoreRate_'+#searchParam.examId+'_'+#searchParam.classIds+'_'+#searchParam.examNum+'_'+#searchParam.termId")
	public Object schoolLowScoreRate(ExamScoreBizSearchParam searchParam) {
		List<ExamDto> examList = getExamList(searchParam);
		if(examList!=null && examList.size()>0) {
			return lowScoreRate(examList, searchParam);
		}
		throw ExceptionUtil.bEx("该学段没有对应考试id");
	}
	@Cacheable(value = "schoolPassScoreRate#60*3", key = "'ExamScoreBaseService_schoolPassScoreRate_'+#searchParam.examId+'_'+#searchParam.classIds+'_'+#searchParam.examNum+'_'+#searchParam.termId")
	public Object schoolPassScoreRate(ExamScoreBizSearchParam searchParam) {
		List<ExamDto> examList = getExamList(searchParam);
		if(examList!=null && examList.size()>0) {
			return passScoreRate(examList, searchParam);
		}
		throw ExceptionUtil.bEx("该学段没有对应考试id");
	}
	
	/**
	 * Returns the exam window for the request, or null when no exam list applies; the callers turn
	 * null or empty into a business exception.
	 */
	private List<ExamDto> getExamList(ExamScoreBizSearchParam searchParam) {
		List<ExamDto> list =null;
		// Class ids are queried first. If schoolIds is also set, the school query below overwrites
		// this result, so schools take precedence.
		if(searchParam.getClassIds()!=null && !"".equals(searchParam.getClassIds())) {
			String[] classIds = searchParam.getClassIds().split(",");
			// Subject category 3 asks for the second kind of exam list and every other positive
			// category asks for the first; the number is passed on as is.
			if(searchParam.getSubjectCategory()>0) {
				if(searchParam.getSubjectCategory()==3) {
					list = examBaseService.getListByClassIds(classIds,2,searchParam.getTermId());
				}else {
					list = examBaseService.getListByClassIds(classIds,1,searchParam.getTermId());
				}
			}else {
				// With no positive subject category, the term id chooses the list kind. Term 3
				// gives kind 1 and term 2 gives kind 2. Any other term leaves list null, so the
				// method returns null and the caller throws.
				if(searchParam.getTermId()==3) {
					list = examBaseService.getListByClassIds(classIds,1,searchParam.getTermId());
				}
				if(searchParam.getTermId()==2) {
					list = examBaseService.getListByClassIds(classIds,2,searchParam.getTermId());
				}
			}
		}
		if(searchParam.getSchoolIds()!=null && !"".equals(searchParam.getSchoolIds())) {
			String[] schoolIds = searchParam.getSchoolIds().split(",");
			if(searchParam.getSubjectCategory()>0) {
				if(searchParam.getSubjectCategory()==3) {
					list = examBaseService.getListBySchoolIds(schoolIds,2,searchParam.getTermId());
				}else {
					list = examBaseService.getListBySchoolIds(schoolIds,1,searchParam.getTermId());
				}
			}else {
				// For schools, a category of zero or less always queries kind 1 whatever the term.
				list = examBaseService.getListBySchoolIds(schoolIds,1,searchParam.getTermId());
			}
		}
		if(list!=null && list.size()>0) {
			// index stays 0 when no exam id matches, so the window then starts at the first exam;
			// if several exams match, the last match sets index.
			int index=0;
			for(int i=0;i<list.size();i++) {
				// When exam data is present, its thisTimeExamId anchors the window; otherwise the
				// plain examId does.
				if(searchParam.getExamData()!=null) {
					if(list.get(i).getId()==searchParam.getExamData().getThisTimeExamId()) {
						index=i;
					}
				}else {
					if(list.get(i).getId()==searchParam.getExamId()) {
						index=i;
					}
				}
			}
			
			// The window holds at most examNum exams from index. With 10 exams, index 4 and
			// examNum 3 it is subList(4,7). With 5 exams it is clipped to subList(4,5). examNum 0
			// gives an empty view, which makes the caller throw.
			if(list.size()>1) {
				List<ExamDto> examDtos=null;
				if(list.size()>index+searchParam.getExamNum()) {
					examDtos=list.subList(index, index+searchParam.getExamNum());
				}else {
					examDtos=list.subList(index, list.size());
				}
				return examDtos;
			}else if(list.size()==1) {
				return list;
			}
		}
		return null;
	}
	
	/**
	 * Returns class id -> (exam name -> share of rows reaching the high-score line, in percent).
	 */
	private Map<Long, Map<String, Double>> highScoreRate(List<ExamDto> examList, ExamScoreBizSearchParam searchParam) {
		Map<Long,Map<String,Double>> highScoreRateMap=new HashMap<>();
		// Each comma-separated entry is trimmed and parsed; an empty entry makes Long.parseLong
		// throw NumberFormatException.
		List<Long> classIds=Arrays.asList(searchParam.getClassIds().split(",")).stream().map(s -> Long.parseLong(s.trim())).collect(Collectors.toList());
		// The id list and exam window are written onto searchParam because getExamListByList reads
		// them from there.
		searchParam.setClassIdList(classIds);
		searchParam.setExamList(examList);
		if (classIds != null && classIds.size() > 0) {
			List<ExamScoreDto> examDtoList=examScoreBaseDao.getExamListByList(searchParam);
			// All score lines are loaded once and filtered per row by exam id and grade sort.
			List<ExamScoreLineDto> passScores = examScoreLineBaseService.getAvg();
			classIds.stream().forEach(classId->{
				// The LinkedHashMap keeps exam names in window order; two exams with the same name
				// share one key, and the later value wins.
				LinkedHashMap<String, Double> examMap=new LinkedHashMap<>();
				examList.stream().forEach(examDto->{
					List<ExamScoreDto> list=new ArrayList<>();
					// Rows of this class and exam; each DAO row counts once in the denominator
					// below.
					for (ExamScoreDto examScoreDto : examDtoList) {
						if(examScoreDto!=null &&examScoreDto.getClassId()==classId && examScoreDto.getExamId()==examDto.getId()) {
							list.add(examScoreDto);
						}
					}
					int passPeople=0;
					LinkedHashMap<String, Double> map=new LinkedHashMap<String, Double>();
					if(list!=null && list.size()>0) {
						for (ExamScoreDto examScoreDto : list) {
							// A row is counted once for each high-score line of its exam that its
							// score reaches or exceeds.
							for (ExamScoreLineDto passScore : passScores) {
								if (examScoreDto.getExamId() == passScore.getExamId() && passScore.getSort()==ExamScoreLineGradeEnum.HIGH_SCORE_RATE.intKey() && examScoreDto.getScore() >= passScore.getScore()) {
									passPeople++;
								}
							}
						}
						// Percentage with two decimals. For 7 of 30 rows the fraction is
						// 0.2333..., times 10000 it rounds to 2333, and divided by 100 it gives
						// 23.33.
						double b=(double)passPeople/list.size();
						double highPass=Math.round(b*10000)/100.0;
						map.put(examDto.getExamName(),highPass);
					}else {
						// A class with no rows for the exam gets 0.0 instead of a missing entry.
						map.put(examDto.getExamName(),0.0);
					}
					examMap.putAll(map);
				});
				highScoreRateMap.put(classId, examMap);
			});
		}
		return highScoreRateMap;
	}
	/**
	 * Same flow as highScoreRate, but a row counts when its score is at or below a low-score line
	 * of its exam.
	 */
	private Map<Long, Map<String, Double>> lowScoreRate(List<ExamDto> examList, ExamScoreBizSearchParam searchParam) {
		Map<Long,Map<String,Double>> highScoreRateMap=new HashMap<>();
		List<Long> classIds=Arrays.asList(searchParam.getClassIds().split(",")).stream().map(s -> Long.parseLong(s.trim())).collect(Collectors.toList());
		searchParam.setClassIdList(classIds);
		searchParam.setExamList(examList);
		if (classIds != null && classIds.size() > 0) {
			List<ExamScoreDto> examDtoList=examScoreBaseDao.getExamListByList(searchParam);
			List<ExamScoreLineDto> passScores = examScoreLineBaseService.getAvg();
			classIds.stream().forEach(classId->{
				LinkedHashMap<String, Double> examMap=new LinkedHashMap<>();
				examList.stream().forEach(examDto->{
					List<ExamScoreDto> list=new ArrayList<>();
					for (ExamScoreDto examScoreDto : examDtoList) {
						if(examScoreDto!=null &&examScoreDto.getClassId()==classId && examScoreDto.getExamId()==examDto.getId()) {
							list.add(examScoreDto);
						}
					}
					int passPeople=0;
					LinkedHashMap<String, Double> map=new LinkedHashMap<String, Double>();
					if(list!=null && list.size()>0) {
						for (ExamScoreDto examScoreDto : list) {
							for (ExamScoreLineDto passScore : passScores) {
								// The comparison is <= here, unlike the >= used by the high and
								// pass rates.
								if (examScoreDto.getExamId() == passScore.getExamId() && passScore.getSort()==ExamScoreLineGradeEnum.LOW_SCORE_RATE.intKey() && examScoreDto.getScore() <= passScore.getScore()) {
									passPeople++;
								}
							}
						}
						double b=(double)passPeople/list.size();
						double highPass=Math.round(b*10000)/100.0;
						map.put(examDto.getExamName(),highPass);
					}else {
						map.put(examDto.getExamName(),0.0);
					}
					examMap.putAll(map);
				});
				highScoreRateMap.put(classId, examMap);
			});
		}
		return highScoreRateMap;
	}
	
	/**
	 * Same flow again, with the pass-rate grade and a score at or above the line.
	 */
	private Map<Long, Map<String, Double>> passScoreRate(List<ExamDto> examList, ExamScoreBizSearchParam searchParam) {
		Map<Long,Map<String,Double>> highScoreRateMap=new HashMap<>();
		List<Long> classIds=Arrays.asList(searchParam.getClassIds().split(",")).stream().map(s -> Long.parseLong(s.trim())).collect(Collectors.toList());
		searchParam.setClassIdList(classIds);
		searchParam.setExamList(examList);
		if (classIds != null && classIds.size() > 0) {
			List<ExamScoreDto> examDtoList=examScoreBaseDao.getExamListByList(searchParam);
			List<ExamScoreLineDto> passScores = examScoreLineBaseService.getAvg();
			classIds.stream().forEach(classId->{
				LinkedHashMap<String, Double> examMap=new LinkedHashMap<>();
				examList.stream().forEach(examDto->{
					List<ExamScoreDto> list=new ArrayList<>();
					for (ExamScoreDto examScoreDto : examDtoList) {
						if(examScoreDto!=null &&examScoreDto.getClassId()==classId && examScoreDto.getExamId()==examDto.getId()) {
							list.add(examScoreDto);
						}
					}
					int passPeople=0;
					LinkedHashMap<String, Double> map=new LinkedHashMap<String, Double>();
					if(list!=null && list.size()>0) {
						for (ExamScoreDto examScoreDto : list) {
							for (ExamScoreLineDto passScore : passScores) {
								if (examScoreDto.getExamId() == passScore.getExamId() && passScore.getSort()==ExamScoreLineGradeEnum.PASS_SCORE_RATE.intKey() && examScoreDto.getScore() >= passScore.getScore()) {
									passPeople++;
								}
							}
						}
						double b=(double)passPeople/list.size();
						double highPass=Math.round(b*10000)/100.0;
						map.put(examDto.getExamName(),highPass);
					}else {
						map.put(examDto.getExamName(),0.0);
					}
					examMap.putAll(map);
				});
				highScoreRateMap.put(classId, examMap);
			});
		}
		return highScoreRateMap;
	}
	/**
	 * For each school and exam, collects that school's rows and then picks a threshold source. The
	 * current exam uses the exam data when its arrange type is positive; every other case takes a
	 * line from the score-lines list.
	 */
	private Map<Long, Map<String, Double>> getSchoolPass(List<ExamDto> examList, ExamScoreBizSearchParam searchParam) {
		Map<Long,Map<String,Double>> schoolMap=new HashMap<>();
		// The parsed ids go onto searchParam together with the exam window before the single DAO
		// query.
		List<Long> schoolIds=Arrays.asList(searchParam.getSchoolIds().split(",")).stream().map(s -> Long.parseLong(s.trim())).collect(Collectors.toList());
		searchParam.setSchoolIdList(schoolIds);
		searchParam.setExamList(examList);
		if (schoolIds != null && schoolIds.size() > 0) {
			List<ExamScoreDto> examDtoList=examScoreBaseDao.getExamListByList(searchParam);
			List<ExamScoreLineDto> passScores = examScoreLineBaseService.getAvg();
			// With no score rows at all the map stays empty, not filled with zeros.
			if(examDtoList!=null && examDtoList.size()>0) {
				schoolIds.stream().forEach(schoolId->{
					LinkedHashMap<String, Double> examMap=new LinkedHashMap<>();
					examList.stream().forEach(exam->{
						List<ExamScoreDto> list=new ArrayList<>();
						for (ExamScoreDto examScoreDto : examDtoList) {
							if(examScoreDto!=null &&examScoreDto.getSchoolId()==schoolId && examScoreDto.getExamId()==exam.getId()) {
								list.add(examScoreDto);
							}
						}
						// Only the exam equal to thisTimeExamId uses the exam-data thresholds.
						// getExamData() is read for every exam, so the caller must supply it.
						if(exam.getId()==searchParam.getExamData().getThisTimeExamId() && searchParam.getExamData().getArrangeType()>0) {
							// Arrange type 1 compares scores directly with the key-university
							// scores (YI_BEN) or the university scores (ER_BEN) held on the exam
							// data. A sort that matches neither adds no entry for this exam.
							if(searchParam.getExamData().getArrangeType()==1) {
								if(searchParam.getSort()==ExamScoreLineNameEnum.YI_BEN.tokey()) {
									// getpassCount returns a fraction rounded to four places, and
									// setPass turns it into a percentage.
									Double wen = getpassCount(list, searchParam.getExamData().getKeyUniversityScorceWen());
									Double li = getpassCount(list, searchParam.getExamData().getKeyUniversityScorceLi());
									examMap.putAll(setPass(searchParam, 0L, exam.getId(),exam.getExamName(), wen, li, schoolId, list, passScores));
								}else if(searchParam.getSort()==ExamScoreLineNameEnum.ER_BEN.tokey()) {
									Double wen = getpassCount(list, searchParam.getExamData().getUniversityScorceWen());
									Double li = getpassCount(list, searchParam.getExamData().getUniversityScorceLi());
									examMap.putAll(setPass(searchParam, 0L, exam.getId(),exam.getExamName(), wen, li, schoolId, list, passScores));
								}
							}else if(searchParam.getExamData().getArrangeType()==2) {
								// Arrange type 2 first converts the exam-data values into score
								// lines through examBizService, passing 1 for the wen line and 2
								// for the li line.
								if(searchParam.getSort()==ExamScoreLineNameEnum.YI_BEN.tokey()) {
									double wenScoreLine = examBizService.getScoreLine(exam.getId(), searchParam.getExamData().getKeyUniversityScorceWen().intValue(), 1);
									Double wen = getpassCount(list, wenScoreLine);
									double liScoreLine = examBizService.getScoreLine(exam.getId(), searchParam.getExamData().getKeyUniversityScorceLi().intValue(), 2);
									Double li = getpassCount(list, liScoreLine);
									examMap.putAll(setPass(searchParam, 0L, exam.getId(),exam.getExamName(), wen, li, schoolId, list, passScores));
								}else if(searchParam.getSort()==ExamScoreLineNameEnum.ER_BEN.tokey()) {
									double wenScoreLine = examBizService.getScoreLine(exam.getId(), searchParam.getExamData().getUniversityScorceWen().intValue(), 1);
									Double wen = getpassCount(list, wenScoreLine);
									double liScoreLine = examBizService.getScoreLine(exam.getId(), searchParam.getExamData().getUniversityScorceLi().intValue(), 2);
									Double li = getpassCount(list, liScoreLine);
									examMap.putAll(setPass(searchParam, 0L, exam.getId(),exam.getExamName(), wen, li, schoolId, list, passScores));
								}
							}
						}else {
							// Fallback threshold: the last score line that matches exam, sort and
							// subject category. If none matches it stays 0, so every row with a
							// non-negative score passes.
							double passScoreNumber = 0;
							for (ExamScoreLineDto passScore : passScores) {
								if (passScore.getExamId() == exam.getId() && passScore.getSort() == searchParam.getSort() && passScore.getSubjectCategory() == searchParam.getSubjectCategory()) {
									passScoreNumber = passScore.getScore();
								}
								if (passScore.getExamId() == exam.getId() && passScore.getSort() == searchParam.getSort() && passScore.getSubjectCategory() == searchParam.getSubjectCategory()) {
									passScoreNumber = passScore.getScore();
								}
							}
							// The same threshold serves both fractions, so wen and li are equal
							// here and setPass's choice between them does not change the value.
							Double wen = getpassCount(list, passScoreNumber);
							Double li = getpassCount(list, passScoreNumber);
							examMap.putAll(setPass(searchParam, 0L, exam.getId(),exam.getExamName(), wen, li, schoolId, list, passScores));
						}
					});
					schoolMap.put(schoolId, examMap);
				});
			}
		}
		return schoolMap;
	}

	/**
	 * Class-level twin of getSchoolPass. It passes classId to setPass with schoolId 0, so the ALL
	 * category in setPass filters by class.
	 */
	private Map<Long, Map<String, Double>> getClassPass(List<ExamDto> examList, ExamScoreBizSearchParam searchParam) {
		Map<Long,Map<String,Double>> classMap=new HashMap<>();
		List<Long> classIds=Arrays.asList(searchParam.getClassIds().split(",")).stream().map(s -> Long.parseLong(s.trim())).collect(Collectors.toList());
		searchParam.setClassIdList(classIds);
		searchParam.setExamList(examList);
		if (classIds != null && classIds.size() > 0) {
			List<ExamScoreDto> examDtoList=examScoreBaseDao.getExamListByList(searchParam);
			List<ExamScoreLineDto> passScores = examScoreLineBaseService.getAvg();
			if(examDtoList!=null && examDtoList.size()>0) {
				classIds.stream().forEach(classId->{
					LinkedHashMap<String, Double> examMap=new LinkedHashMap<>();
					examList.stream().forEach(exam->{
						List<ExamScoreDto> list=new ArrayList<>();
						for (ExamScoreDto examScoreDto : examDtoList) {
							if(examScoreDto!=null &&examScoreDto.getClassId()==classId && examScoreDto.getExamId()==exam.getId()) {
								list.add(examScoreDto);
							}
						}
						if(exam.getId()==searchParam.getExamData().getThisTimeExamId() && searchParam.getExamData().getArrangeType()>0) {
							if(searchParam.getExamData().getArrangeType()==1) {
								if(searchParam.getSort()==ExamScoreLineNameEnum.YI_BEN.tokey()) {
									Double wen = getpassCount(list, searchParam.getExamData().getKeyUniversityScorceWen());
									Double li = getpassCount(list, searchParam.getExamData().getKeyUniversityScorceLi());
									examMap.putAll(setPass(searchParam, classId, exam.getId(),exam.getExamName(), wen, li, 0L, list, passScores));
								}else if(searchParam.getSort()==ExamScoreLineNameEnum.ER_BEN.tokey()) {
									Double wen = getpassCount(list, searchParam.getExamData().getUniversityScorceWen());
									Double li = getpassCount(list, searchParam.getExamData().getUniversityScorceLi());
									examMap.putAll(setPass(searchParam, classId, exam.getId(),exam.getExamName(), wen, li, 0L, list, passScores));
								}
							}else if(searchParam.getExamData().getArrangeType()==2) {
								// wen is declared outside the sort branches because its line
								// lookup depends on the subject category type.
								Double wen=0.0;
								if(searchParam.getSort()==ExamScoreLineNameEnum.YI_BEN.tokey()) {
									// When the exam data's subjectCategoryType is 2, the wen line
									// is looked up with 3 as the last argument instead of 1. The
									// li line always uses 2.
									if(searchParam.getExamData().getSubjectCategoryType()==2) {
										double wenScoreLine = examBizService.getScoreLine(exam.getId(), searchParam.getExamData().getKeyUniversityScorceWen().intValue(), 3);
										wen = getpassCount(list, wenScoreLine);
									}else {
										double wenScoreLine = examBizService.getScoreLine(exam.getId(), searchParam.getExamData().getKeyUniversityScorceWen().intValue(), 1);
										wen = getpassCount(list, wenScoreLine);
									}
									double liScoreLine = examBizService.getScoreLine(exam.getId(), searchParam.getExamData().getKeyUniversityScorceLi().intValue(), 2);
									Double li = getpassCount(list, liScoreLine);
									examMap.putAll(setPass(searchParam, classId, exam.getId(),exam.getExamName(), wen, li, 0L, list, passScores));
								}else if(searchParam.getSort()==ExamScoreLineNameEnum.ER_BEN.tokey()) {
									if(searchParam.getExamData().getSubjectCategoryType()==2) {
										double wenScoreLine = examBizService.getScoreLine(exam.getId(), searchParam.getExamData().getUniversityScorceWen().intValue(), 3);
										wen = getpassCount(list, wenScoreLine);
									}else {
										double wenScoreLine = examBizService.getScoreLine(exam.getId(), searchParam.getExamData().getUniversityScorceWen().intValue(), 1);
										wen = getpassCount(list, wenScoreLine);
									}
									double liScoreLine = examBizService.getScoreLine(exam.getId(), searchParam.getExamData().getUniversityScorceLi().intValue(), 2);
									Double li = getpassCount(list, liScoreLine);
									examMap.putAll(setPass(searchParam, classId, exam.getId(),exam.getExamName(), wen, li, 0L, list, passScores));
								}
							}
						}else {
							// Threshold search over all score lines, in list order. The last
							// qualifying line wins, and 0 remains if none qualifies.
							double passScoreNumber = 0;
							for (ExamScoreLineDto passScore : passScores) {
								
								if (passScore.getExamId() == exam.getId() && passScore.getSort() == searchParam.getSort() && passScore.getSubjectCategory() == searchParam.getSubjectCategory()) {
									passScoreNumber = passScore.getScore();
								}
								if (passScore.getExamId() == exam.getId() && passScore.getSort() == searchParam.getSort() && passScore.getSubjectCategory() == searchParam.getSubjectCategory()) {
									passScoreNumber = passScore.getScore();
								}
								// Besides an exact category match, a line of subject category 3
								// also qualifies when the request's category is 0 or the exam
								// data's type is 2.
								if (passScore.getExamId() == exam.getId() && passScore.getSort() == searchParam.getSort() && (searchParam.getSubjectCategory()==0 || searchParam.getExamData().getSubjectCategoryType()==2)  && passScore.getSubjectCategory()==3) {
									passScoreNumber = passScore.getScore();
								}
							}
							// As in getSchoolPass, one threshold gives equal wen and li fractions.
							Double wen = getpassCount(list, passScoreNumber);
							Double li = getpassCount(list, passScoreNumber);
							examMap.putAll(setPass(searchParam, classId, exam.getId(),exam.getExamName(), wen, li, 0L, list, passScores));
						}
					});
					classMap.put(classId, examMap);
				});
			}
		}
		return classMap;
	}

	/**
	 * Averages each school's rows for each exam, using only rows whose subject category equals the
	 * requested one. With a category of 0 or less no exam gets a key, so the inner maps stay
	 * empty.
	 */
	private Map<Long, Map<String, Double>> getSchoolAvg(List<ExamDto> examList, ExamScoreBizSearchParam searchParam) {
		List<Long> schoolIds=Arrays.asList(searchParam.getSchoolIds().split(",")).stream().map(s -> Long.parseLong(s.trim())).collect(Collectors.toList());
		Map<Long,Map<String, Double>> schoolMap= new HashMap<>();
		
		if(schoolIds!=null && schoolIds.size()>0) {
			List<ExamScoreDto> examDtoList=examScoreBaseDao.getExamListByList(searchParam);
			if(examDtoList!=null && examDtoList.size()>0) {
				schoolIds.stream().forEach(schoolId->{
					LinkedHashMap<String, Double> avgMap=new LinkedHashMap<>();
					examList.stream().forEach(exam->{
						if(searchParam.getSubjectCategory()>0) {
							Double scoreCount=0.0;
							int peopleCount=0;
							for (ExamScoreDto examScoreDto : examDtoList) {
								if(examScoreDto!=null &&examScoreDto.getSchoolId()==schoolId && examScoreDto.getExamId()==exam.getId()  && examScoreDto.getSubjectCategory()==searchParam.getSubjectCategory()) {
									scoreCount+=examScoreDto.getScore(); 
									peopleCount++;
								}
							}
							// With no matching rows this is 0.0/0, which is NaN; Math.round(NaN)
							// is 0, so the stored average is 0.0. Otherwise, for example, 1234.5
							// over 9 rows is 137.1666..., stored as 137.17.
							double avg=scoreCount/peopleCount;
							avg = Math.round(avg * 100) / 100.0;
							avgMap.put(exam.getExamName(), avg);
						}
					});
					schoolMap.put(schoolId, avgMap);
				});
			}
		}
		return schoolMap;
	
	
	}
	/**
	 * Same computation as getSchoolAvg, keyed by class id. A null exam list leaves every class
	 * with an empty map.
	 */
	private Map<Long, Map<String, Double>> getClassAvg(List<ExamDto> examList, ExamScoreBizSearchParam searchParam) {
		List<Long> classIds=Arrays.asList(searchParam.getClassIds().split(",")).stream().map(s -> Long.parseLong(s.trim())).collect(Collectors.toList());
		Map<Long,Map<String, Double>> schoolMap= new HashMap<>();
		
		if(classIds!=null && classIds.size()>0) {
			List<ExamScoreDto> examDtoList=examScoreBaseDao.getExamListByList(searchParam);
			if(examDtoList!=null && examDtoList.size()>0) {
				for (Long classId : classIds) {
					LinkedHashMap<String, Double> avgMap=new LinkedHashMap<>();
					if(examList!=null ) {
						for (ExamDto examDto : examList) {
							if(searchParam.getSubjectCategory()>0) {
								Double scoreCount=0.0;
								int peopleCount=0;
								for (ExamScoreDto examScoreDto : examDtoList) {
									if(examScoreDto!=null &&examScoreDto.getClassId()==classId && examScoreDto.getExamId()==examDto.getId()  && examScoreDto.getSubjectCategory()==searchParam.getSubjectCategory()) {
										scoreCount+=examScoreDto.getScore(); 
										peopleCount++;
									}
								}
								// Same NaN-to-0.0 outcome as getSchoolAvg when no row matches this
								// class, exam and category.
								double avg=scoreCount/peopleCount;
								avg = Math.round(avg * 100) / 100.0;
								avgMap.put(examDto.getExamName(), avg);
							}
						}
					}
					schoolMap.put(classId, avgMap);
				}
			}
		}
		return schoolMap;
	}

	/**
	 * Returns a map with at most one entry, exam name -> pass percentage, chosen by the request's
	 * subject category. A category that matches none of the four enum keys gives an empty map.
	 */
	private Map<String, Double> setPass(ExamScoreBizSearchParam searchParam, long classId, long examId,String examName, Double wen, Double li,
			long schoolId, List<ExamScoreDto> list, List<ExamScoreLineDto> passScores) {
		
		// Fractions become percentages: 0.2333 times 10000 is 2333, divided by 100 it is 23.33.
		// Unboxing here requires wen and li to be non-null.
		wen=Math.round(wen * 10000) / 100.0;
		li=Math.round(li * 10000) / 100.0;
		
		LinkedHashMap<String, Double> examMap=new LinkedHashMap<>();
		// WEN_KE and WEN_LI_KE take the wen rate and LI_KE takes the li rate.
		if(searchParam.getSubjectCategory()==SubjectCategoryEnum.WEN_KE.tokey()) {
			if(wen!=null && !"".equals(wen)) {
				examMap.put(examName, wen);
			}else {
				examMap.put(examName, 0.0);
			}
		}
		if(searchParam.getSubjectCategory()==SubjectCategoryEnum.LI_KE.tokey()) {
			if(li!=null && !"".equals(li)) {
				examMap.put(examName, li);
			}else {
				examMap.put(examName, 0.0);
			}
		}
		if(searchParam.getSubjectCategory()==SubjectCategoryEnum.WEN_LI_KE.tokey()) {
			if(wen!=null && !"".equals(wen)) {
				examMap.put(examName, wen);
			}else {
				examMap.put(examName, 0.0);
			}
		}
		// For ALL, the incoming fractions are not used. The rate is recomputed from the rows:
		// passing category-1 and category-2 rows over all rows of this exam and unit.
		if(searchParam.getSubjectCategory()==SubjectCategoryEnum.ALL.tokey()) {
			long wenCount=0;
			long liCount=0;
			List<ExamScoreDto> countlist=new ArrayList<>();
			List<ExamScoreDto> wenList=new ArrayList<>();
			List<ExamScoreDto> liList=new ArrayList<>();
			// A positive classId takes precedence over schoolId, and callers pass 0 for the one
			// they do not use. With both 0 the lists stay empty and the rate is 0.0.
			if(classId>0) {
				for (ExamScoreDto examScoreDto : list) {
					if(examScoreDto.getExamId()==examId && examScoreDto.getClassId()==classId) {
						countlist.add(examScoreDto);
					}
					if(examScoreDto.getExamId()==examId && examScoreDto.getClassId()==classId && examScoreDto.getSubjectCategory()==1) {
						wenList.add(examScoreDto);
					}
					if(examScoreDto.getExamId()==examId && examScoreDto.getClassId()==classId&& examScoreDto.getSubjectCategory()==2) {
						liList.add(examScoreDto);
					}
				}
			}else if(schoolId>0) {
				for (ExamScoreDto examScoreDto : list) {
					if(examScoreDto.getExamId()==examId && examScoreDto.getSchoolId()==schoolId) {
						countlist.add(examScoreDto);
					}
					if(examScoreDto.getExamId()==examId && examScoreDto.getSchoolId()==schoolId && examScoreDto.getSubjectCategory()==1) {
						wenList.add(examScoreDto);
					}
					if(examScoreDto.getExamId()==examId && examScoreDto.getSchoolId()==schoolId&& examScoreDto.getSubjectCategory()==2) {
						liList.add(examScoreDto);
					}
				}
			}
			if(countlist!=null && countlist.size()>0) {
				// The current exam with a positive arrange type uses exam-data thresholds; a sort
				// that matches no branch adds no entry.
				if(examId==searchParam.getExamData().getThisTimeExamId() && searchParam.getExamData().getArrangeType()>0) {
					if(searchParam.getExamData().getArrangeType()==1) {
						ExamScoreLineDto passScore=new ExamScoreLineDto();
						if(searchParam.getSort()==ExamScoreLineNameEnum.YI_BEN.tokey()) {
							if(wenList!=null && wenList.size()>0) {
								for (ExamScoreDto examScoreDto : wenList) {
									// YI_BEN with arrange type 1 compares each student's summed
									// score from the DAO, not the row score, at the cost of one
									// query per row.
									Double countScore = examScoreBaseDao.getCountScoreByStudentNumber(examScoreDto.getExamId(), examScoreDto.getStudentNumber());
									if (countScore >= searchParam.getExamData().getKeyUniversityScorceWen()) {
										wenCount++;
									}
								}
							}
							if(liList!=null && liList.size()>0) {
								for (ExamScoreDto examScoreDto : liList) {
									Double countScore = examScoreBaseDao.getCountScoreByStudentNumber(examScoreDto.getExamId(), examScoreDto.getStudentNumber());
									if (countScore >= searchParam.getExamData().getKeyUniversityScorceLi()) {
										liCount++;
									}
								}
							}
							// Rows of other categories stay in the denominator: 3 passing wen and
							// 4 passing li out of 20 rows give 7/20 = 0.35, stored as 35.0.
							double pass=(double)(wenCount+liCount)/countlist.size();
							pass=Math.round(pass * 10000)/100.0;
							examMap.put(examName,pass);
						}else if(searchParam.getSort()==ExamScoreLineNameEnum.ER_BEN.tokey()) {
							if(wenList!=null && wenList.size()>0) {
								for (ExamScoreDto examScoreDto : wenList) {
									// ER_BEN with arrange type 1 compares the row's own score with
									// the university scores on the exam data.
									if (examScoreDto.getScore() >= searchParam.getExamData().getUniversityScorceWen()) {
										wenCount++;
									}
								}
							}
							if(liList!=null && liList.size()>0) {
								for (ExamScoreDto examScoreDto : liList) {
									if (examScoreDto.getScore() >= searchParam.getExamData().getUniversityScorceLi()) {
										liCount++;
									}
								}
							}
							double pass=(double)(wenCount+liCount)/countlist.size();
							pass=Math.round(pass * 10000)/100.0;
							examMap.put(examName,pass);
						}
					}else if(searchParam.getExamData().getArrangeType()==2) {
						// Arrange type 2 looks up both lines through examBizService before
						// counting; categories 1 and 2 select the wen and li lines.
						if(searchParam.getSort()==ExamScoreLineNameEnum.YI_BEN.tokey()) {
							double wenScoreLine = examBizService.getScoreLine(examId, searchParam.getExamData().getKeyUniversityScorceWen().intValue(), 1);
							double liScoreLine = examBizService.getScoreLine(examId, searchParam.getExamData().getKeyUniversityScorceLi().intValue(), 2);
							if(wenList!=null && wenList.size()>0) {
								for (ExamScoreDto examScoreDto : wenList) {
									if (examScoreDto.getScore() >= wenScoreLine) {
										wenCount++;
									}
								}
							}
							if(liList!=null && liList.size()>0) { 
								for (ExamScoreDto examScoreDto : liList) {
									if (examScoreDto.getScore() >= liScoreLine) {
										liCount++;
									}
								}
							}
							
							double pass=(double)(wenCount+liCount)/countlist.size();
							pass=Math.round(pass * 10000)/100.0;
							examMap.put(examName,pass);
						}
						if(searchParam.getSort()==ExamScoreLineNameEnum.ER_BEN.tokey()) {
							double wenScoreLine = examBizService.getScoreLine(examId, searchParam.getExamData().getUniversityScorceWen().intValue(), 1);
							double liScoreLine = examBizService.getScoreLine(examId, searchParam.getExamData().getUniversityScorceLi().intValue(), 2);
							
							if(wenList!=null && wenList.size()>0) {
								for (ExamScoreDto examScoreDto : wenList) {
									if (examScoreDto.getScore() >= wenScoreLine) {
										wenCount++;
									}
								}
							}
							if(liList!=null && liList.size()>0) {
								for (ExamScoreDto examScoreDto : liList) {
									if (examScoreDto.getScore() >= liScoreLine) {
										liCount++;
									}
								}
							}
							
							double pass=(double)(wenCount+liCount)/countlist.size();
							pass=Math.round(pass * 10000)/100.0;
							examMap.put(examName,pass);
						}
					}
				}else {
					// Otherwise each category gets its own threshold from this exam's lines with
					// the requested sort: category 1 for wen and 2 for li. The last match wins,
					// and 0 remains if there is none.
					double passScoreNumberWen = 0;
					double passScoreNumberWLi = 0;
					for (ExamScoreLineDto passScore : passScores) {
						
						if (passScore.getExamId() == examId && passScore.getSort() == searchParam.getSort() && passScore.getSubjectCategory() == 1) {
							passScoreNumberWen = passScore.getScore();
						}
						if (passScore.getExamId() == examId && passScore.getSort() == searchParam.getSort() && passScore.getSubjectCategory() == 2) {
							passScoreNumberWLi = passScore.getScore();
						}
					}
					long wenPassCount=0;
					for (ExamScoreDto examScoreDto : wenList) {
						if (examScoreDto.getScore() >= passScoreNumberWen) {
							wenPassCount++;
						}
					}
					long liPassCount=0;
					for (ExamScoreDto examScoreDto : liList) {
						if (examScoreDto.getScore() >= passScoreNumberWLi) {
							liPassCount++;
						}
					}
					// Same formula as above: passing wen and li rows over all rows of this exam
					// and unit, as a two-decimal percentage.
					double pass=(double)(wenPassCount+liPassCount)/countlist.size();
					pass=Math.round(pass * 10000)/100.0;
					examMap.put(examName,pass);
				}
			}else {
				// No rows for this exam and unit gives 0.0.
				examMap.put(examName, 0.0);
			}
		}
		return examMap;
	}

	/**
	 * Returns the fraction of rows at or above the threshold, rounded to four places: 7 of 30 is
	 * 0.23333..., giving 0.2333. A null or empty list gives 0.0.
	 */
	private Double getpassCount(List<ExamScoreDto> list, double passScoreNumber) {
		long passCount = 0;
		if (list != null && list.size() > 0) {
			for (ExamScoreDto examScoreDto : list) {
				if (examScoreDto.getScore() >= passScoreNumber) {
					passCount++;
				}
			}
			double pass = (double) passCount / list.size();
			System.out.println(pass);
			pass = Math.round(pass * 10000) / 10000.0;
			return pass;
		}
		return 0.0;
	}
	
	
	/**
	 * Thin delegations to DAO queries; their filtering and grouping live in the DAO mapping.
	 */
	@Override
	public List<MaxSubjectScoreDto> maxSubjectByParam(ExamScoreSearchParam searchParam) {
		return examScoreBaseDao.maxSubjectByParam(searchParam);
	}
	
	@Override
	public List<AvgSubjectScoreDto> avgSubjectsByParam(ExamScoreSearchParam searchParam) {
		return examScoreBaseDao.avgSubjectsByParam(searchParam);
	}
	
	
	@Override
	public Double maxTotalScore(ExamScoreSearchParam searchParam) {
		return examScoreBaseDao.maxTotalScore(searchParam);
	}
	
	
	
	/**
	 * The key concatenates searchParam itself, so a cache hit depends on the string form of the
	 * whole parameter object.
	 */
	@Cacheable(value = "ExamScoreDto#600", key = "'ExamScoreBaseService_totalScoreByParam_'+#searchParam")
	@Override
	public List<ExamScoreDto> totalScoreByParam(ExamScoreSearchParam searchParam) {
		return examScoreBaseDao.totalScoreByParam(searchParam);
	}
	
	@Override
	public List<ExamScoreDto> listByParam(ExamScoreSearchParam searchParam) {
		return examScoreBaseDao.listByParam(searchParam);
	}

	@Override
	public int rankingTotalByParam(ExamScoreSearchParam searchParam) {
		return examScoreBaseDao.rankingTotalByParam(searchParam);
	}

	@Override
	public Double predictionScore(ExamScoreSearchParam searchParam) {
		return examScoreBaseDao.predictionScore(searchParam);
	}
	@Override
	public List<ExamScoreDto> selectStudentTotalScore(ExamScoreBizParam param) {
		return examScoreBaseDao.selectStudentTotalScore(param);
	}
	@Override
	public List<AvgSubjectScoreDto> qrySchoolAvgScoreOfSubject(long examId, int subjectId, List<Long> schools, int subjectCategory) {
		return examScoreBaseDao.qrySchoolAvgScoreOfSubject(examId, subjectId, schools, subjectCategory);
	}
	@Override
	public List<AvgSubjectScoreDto> qryClassAvgScoreOfSubject(long examId, int subjectId, List<Long> classIds, int subjectCategory) {
		return examScoreBaseDao.qryClassAvgScoreOfSubject(examId, subjectId, classIds, subjectCategory);
	}
	@Override
	public List<ExamSubjectStudentNumDto> getSubjectCategoryStudentNumber(ExamScoreSearchParam searchParam) {
		return examScoreBaseDao.getSubjectCategoryStudentNumber(searchParam);
	}

	@Override
	public List<ExamSubjectAvgScoreDto> querySubjectAvgScores(ExamScoreBizParam searchParam) {
		return examScoreBaseDao.querySubjectAvgScores(searchParam);
	}
	@Override
	public List<ExamScoreDto> getExamStudentList(ExamScoreSearchParam searchParam) {
		return examScoreBaseDao.getExamStudentList(searchParam);
	}
	
	@Override
	public int countByExamId(long examId) {
		return examScoreBaseDao.countByExamId(examId);
	}
	/**
	 * Detail rows are deleted before the score rows of the exam subject; the returned count comes
	 * from the second delete only.
	 */
	@Override
	public int deleteScore(long examSubjectId) {
		examScoreBaseDao.deleteDetailByExamSubjectId(examSubjectId);
		return examScoreBaseDao.deleteByExamSubjectId(examSubjectId);
	}
	/**
	 * Paged list of a student's exams, each with its subject count. page is part of the key, so
	 * each page is cached separately.
	 */
	@Cacheable(value = "getExamByStudentNumber#60*3", key = "'ExamScoreBaseService_getExamByStudentNumber'+#searchParam.studentNumber+'_'+#page")
	public List<ExamScoreBizDto> getExamByStudentNumber(ExamScoreBizSearchParam searchParam, Page page ) {
		// Passes 0L as the exam id, whereas getExamDetail passes the requested exam.
		List<ExamScoreBizDto> examDtos=examScoreBaseDao.getExamListBySudentNumber(searchParam.getStudentNumber(),0L,page);
		if(examDtos!=null && examDtos.size()>0) {
			for(int i=0;i<examDtos.size();i++) {
				// Subject rows of this student and exam; the count is set only when at least one
				// exists.
				List<ExamScoreDto> list = examScoreBaseDao.getSubject(examDtos.get(i).getStudentNumber(),examDtos.get(i).getExamId());
				if(list.size()>0) {
					examDtos.get(i).setSubjectNumber(list.size());
					// With exactly one subject, the exam also carries that subject's name from
					// ExamSubjectEnum.
					if(list.size()==1) {
						examDtos.get(i).setOneSubjectName(ExamSubjectEnum.getValue(list.get(0).getSubjectId()));
					}
				}
				// A double is used here, so fractions are kept.
				double sudentCountScore=0.0;
				// Only the first exam of the page gets a summed score: getCountScoreByscoreId
				// added over the student's subject rows, skipping nulls. Other exams keep the
				// DTO's default.
				if(i==0) {
					List<ExamScoreDto> examScoreDtos=examScoreBaseDao.getAllStudentScore(searchParam.getExamId(),examDtos.get(i).getSchoolId());
					Map<Long, List<ExamScoreDto>> groupClass = examScoreDtos.stream().collect(Collectors.groupingBy(ExamScoreDto::getClassId));
					List<ExamScoreDto> examClassScoreDto = groupClass.get(examDtos.get(i).getClassId());
					List<ExamScoreDto> subjectByExamId = examScoreBaseDao.getSubjectByExamId(examDtos.get(i).getExamId(), searchParam.getStudentNumber());
					for (ExamScoreDto examScoreDto : subjectByExamId) {
						Double countScoreByscoreId = examScoreBaseDao.getCountScoreByscoreId(examScoreDto.getId());
						if(countScoreByscoreId!=null) {
							sudentCountScore+=countScoreByscoreId;
						}
					}
					examDtos.get(i).setStudentCountScore(sudentCountScore);
				}
			}
		}
		return examDtos;
	}
	/**
	 * Builds one student's exam detail: overall class and school ranks by total, then per-subject
	 * scores, counts and ranks. Throws a business exception when the student has no row for the
	 * exam.
	 */
	@Cacheable(value = "getExamDetail#60*3", key = "'ExamScoreBaseService_getExamDetail'+#searchParam.examId+'_'+#searchParam.studentNumber")
	public Object getExamDetail(ExamScoreBizSearchParam searchParam) {
		List<ExamScoreBizDto> examScoreBizDtos=examScoreBaseDao.getExamListBySudentNumber(searchParam.getStudentNumber(),searchParam.getExamId(),null);
		if(examScoreBizDtos!=null && examScoreBizDtos.size()>0) {
			// All student rows of the school for this exam, grouped by class and by school. The
			// school group is split by subject category, and the category of the first row in the
			// student's class selects the peer group for the grade rank.
			List<ExamScoreDto> examScoreDto = examScoreBaseDao.getAllStudentScore(searchParam.getExamId(),examScoreBizDtos.get(0).getSchoolId());
			Map<Long, List<ExamScoreDto>> groupClass = examScoreDto.stream().collect(Collectors.groupingBy(ExamScoreDto::getClassId));
			Map<Long, List<ExamScoreDto>> groupSchool = examScoreDto.stream().collect(Collectors.groupingBy(ExamScoreDto::getSchoolId));
			List<ExamScoreDto> examClassScoreDto = groupClass.get(examScoreBizDtos.get(0).getClassId());
			List<ExamScoreDto> examSchoolScoreDto = groupSchool.get(examScoreBizDtos.get(0).getSchoolId());
			Map<Integer, List<ExamScoreDto>> collectSchool = examSchoolScoreDto.stream().collect(Collectors.groupingBy(ExamScoreDto::getSubjectCategory));
			List<ExamScoreDto> examSchoolScoreDtoCollect = collectSchool.get(examClassScoreDto.get(0).getSubjectCategory());
			List<ExamScoreDto> subjectByExamId = examScoreBaseDao.getSubjectByExamId(searchParam.getExamId(), searchParam.getStudentNumber());
			examScoreBizDtos.get(0).setExamScoreDtos(subjectByExamId);
			if(examClassScoreDto!=null && examClassScoreDto.size()>0) {
				// Sorted by total, highest first. The rank is the first position whose total
				// equals the student's, so tied students share the best rank: with totals 600,
				// 580, 580 a student with 580 ranks 2.
				List<ExamScoreDto> collect = examClassScoreDto.stream().sorted(Comparator.comparing(ExamScoreDto::getStudentTotalScore, Comparator.reverseOrder())).collect(Collectors.toList());
				for (int i = 0; i < collect.size(); i++) {
					if(collect.get(i).getStudentTotalScore()==examScoreBizDtos.get(0).getStudentTotalScore()) {
						examScoreBizDtos.get(0).setExamClassRanking(i+1);
						break;
					}
				}
			}
			// Grade rank by the same rule, within the school rows of the selected subject
			// category.
			if(examSchoolScoreDtoCollect!=null && examSchoolScoreDtoCollect.size()>0) {
				List<ExamScoreDto> collect = examSchoolScoreDtoCollect.stream().sorted(Comparator.comparing(ExamScoreDto::getStudentTotalScore, Comparator.reverseOrder())).collect(Collectors.toList());
				for (int i = 0; i < collect.size(); i++) {
					if(collect.get(i).getStudentTotalScore()==examScoreBizDtos.get(0).getStudentTotalScore()) {
						examScoreBizDtos.get(0).setExamGradeRanking(i+1);
						break;
					}
				}
			}
			// Each subject row is overwritten with the student's detailed row for that subject
			// when one exists; otherwise its total score is set to 0.0.
			for (ExamScoreDto scoreDto : examScoreBizDtos.get(0).getExamScoreDtos()) {
				List<ExamScoreDto> list = examScoreBaseDao.getExamScoreByStudentNumber(searchParam.getStudentNumber(), searchParam.getExamId(), scoreDto.getSubjectId());
				if(list!=null && list.size()>0) {
					BeanUtils.copyProperties(list.get(0), scoreDto);
				}else {
					scoreDto.setTotalScore(0.0);
				}
			}
			// Per-subject score rows of the exam and school, grouped by class and by school and
			// sorted by total score, highest first. The school set is then narrowed to the
			// student's category.
			List<ExamScoreDto> examScores = examScoreBaseDao.getExamScore("", searchParam.getExamId(),examScoreBizDtos.get(0).getSchoolId());
			Map<Long, List<ExamScoreDto>> groupClassScore = examScores.stream().collect(Collectors.groupingBy(ExamScoreDto::getClassId));
			Map<Long, List<ExamScoreDto>> groupSchoolScore = examScores.stream().collect(Collectors.groupingBy(ExamScoreDto::getSchoolId));
			List<ExamScoreDto> schoolExamScoress = groupSchoolScore.get(examScoreBizDtos.get(0).getSchoolId());
			List<ExamScoreDto> schoolExamScores = schoolExamScoress.stream().sorted(Comparator.comparing(ExamScoreDto::getTotalScore, Comparator.reverseOrder())).collect(Collectors.toList());
			Map<Integer, List<ExamScoreDto>> collectSchool2 = schoolExamScores.stream().collect(Collectors.groupingBy(ExamScoreDto::getSubjectCategory));
			List<ExamScoreDto> collectSchool3 = collectSchool2.get(examClassScoreDto.get(0).getSubjectCategory());
			List<ExamScoreDto> classExamScoress = groupClassScore.get(examScoreBizDtos.get(0).getClassId());
			List<ExamScoreDto> classExamScores = classExamScoress.stream().sorted(Comparator.comparing(ExamScoreDto::getTotalScore, Comparator.reverseOrder())).collect(Collectors.toList());
			// groupingBy keeps the encounter order within each group, so each subject's list stays
			// in descending order for the rank search.
			Map<Integer, List<ExamScoreDto>> collect = classExamScores.stream().collect(Collectors.groupingBy(ExamScoreDto::getSubjectId));
			Map<Integer, List<ExamScoreDto>> collect1 = collectSchool3.stream().collect(Collectors.groupingBy(ExamScoreDto::getSubjectId));
			for (ExamScoreDto scoreDto : examScoreBizDtos.get(0).getExamScoreDtos()) {
				scoreDto.setSubjectName(ExamSubjectEnum.getValue(scoreDto.getSubjectId()));
				Double countScoreByscoreId = examScoreBaseDao.getCountScoreByscoreId(scoreDto.getId());
				if(countScoreByscoreId!=null) {
					scoreDto.setCountScore(countScoreByscoreId);
				}
				// The subject rank in class follows the same first-equal-total rule. A subject
				// absent from the group leaves the rank unset.
				List<ExamScoreDto> examScoreDtos = collect.get(scoreDto.getSubjectId());
				if(examScoreDtos!=null) {
					for (int i = 0; i < examScoreDtos.size(); i++) {
						if(scoreDto.getTotalScore()==examScoreDtos.get(i).getTotalScore()) {
							scoreDto.setClassRanking(i+1);
							break;
						}
					}
				}
				// Same search for the grade rank among the school rows of the student's category.
				List<ExamScoreDto> examScoreDtos1 = collect1.get(scoreDto.getSubjectId());
				if(examScoreDtos1!=null) {
					for (int i = 0; i < examScoreDtos1.size(); i++) {
						if(scoreDto.getTotalScore()==examScoreDtos1.get(i).getTotalScore()) {
							scoreDto.setGradeRanking(i+1);
							break;
						}
					}
				}
			}
			// Sum of the per-subject counts, computed again with one query per subject; null
			// results are skipped.
			double sudentCountScore=0.0;
			for (ExamScoreDto scoreDto : examScoreBizDtos.get(0).getExamScoreDtos()) {
				Double countScoreByscoreId = examScoreBaseDao.getCountScoreByscoreId(scoreDto.getId());
				if(countScoreByscoreId!=null) {
					sudentCountScore+=countScoreByscoreId;
				}
			}
			examScoreBizDtos.get(0).setStudentCountScore(sudentCountScore);;
			return examScoreBizDtos.get(0);
		}
		throw ExceptionUtil.bEx("该学生没有参与本次考试");
		
	}

	@Override
	public int personNumber(ExamScoreSearchParam searchParam) {
		return examScoreBaseDao.personNumber(searchParam);
	}
	public int addBatchIncludeId(List<ExamScoreAddParam> examScoreAddParams) {
		return examScoreBaseDao.addBatchIncludeId(examScoreAddParams);
	}

	public List<ExamStudentDto> queryExamPersonNumber(ExamStudentQueryForm form) {
		return examScoreBaseDao.queryExamPersonNumber(form);
	}

	/**
	 * Finds a student's knowledge-analysis report. It resolves the school, work id and topic pack,
	 * requires a generated transcript, and then returns the report whose studentId matches, or
	 * null.
	 */
	public Object getReport(KnowledgeAnalyseParam param) {
		ExamAnalyseReportFormExt reportForm=new ExamAnalyseReportFormExt();;
		String schoolId = param.getSchoolId();
		// With no school id, the class's organization id is used; getClassId is parsed as a long.
		if(StringUtils.isEmpty(schoolId)) {
			ClassDto classDto = (ClassDto) classBaseService.get(Long.valueOf(param.getClassId()));
			schoolId = String.valueOf(classDto.getOrganizationId());
		}
		reportForm.setSchoolId(schoolId);
		// The work id and topic pack from getWorkIdInfo feed both the form and the transcript
		// lookup.
		KnowledgeAnalyseParam resParam = examSubjectBaseService.getWorkIdInfo(param);
		reportForm.setWorkId(resParam.getWorkId());
		reportForm.setTopicPackId(resParam.getTopicPackId());
		TranscriptSearchParam transcript = new TranscriptSearchParam();
		transcript.setWorkId(resParam.getWorkId());
		transcript.setTopicPackId(resParam.getTopicPackId());
		transcript.setSchoolId(Long.parseLong(schoolId));
		TranscriptDto dto = transcriptBaseService.getSchoolsByTopicPackId(transcript);
		// A transcript that is missing, has id 0 or has status 5 leads to a business exception.
		if(dto!=null && dto.getId()!=0&& dto.getStatus()!=5) {
			reportForm.setTranscriptId(dto.getId());
		}else {
			throw ExceptionUtil.bEx("还没有生成报告请耐心等待");
		}
		ClassReportParam classReportParam = new ClassReportParam();
		classReportParam.setTranscriptId(dto.getId());
		List<StudentReportDto> studentReportDtos = studentReportBaseService.listByStudentReportSearchParam(classReportParam);
		if(studentReportDtos!=null && studentReportDtos.size()>0) {
			if(!Util.isEmpty(studentReportDtos)) {
                // Paths are rewritten to friendly URLs for each report up to and including the
                // match, because the loop returns at the first match.
                for (StudentReportDto studentReportDto : studentReportDtos) {
                    if(!Util.isEmpty(studentReportDto.getDocPath())) {
                        studentReportDto.setDocPath(filePathService.GetFriendlyURLString(studentReportDto.getDocPath()));
                    }
                    if(!Util.isEmpty(studentReportDto.getFilePath())) {
                        studentReportDto.setFilePath(filePathService.GetFriendlyURLString(studentReportDto.getFilePath()));
                    }

					if (studentReportDto.getStudentId() == param.getStudentId()) {
						return studentReportDto;
					}

                }
            }
		}else {
			throw ExceptionUtil.bEx("还没有生成报告请耐心等待");
		}

		// Reached when reports exist but none belongs to the student.
		return null;

	}

	@Override
	public List<ExamScoreDto> getStudentCountScoreExt(ExamScoreSearchParam param) {
		return examScoreBaseDao.getStudentCountScoreExt(param);
	}

	@Override
	public List<ExamSubjectAvgScoreDto> selectSubjectAvgScores(ExamMiddleSchoolParam searchParam) {
		return examScoreBaseDao.selectSubjectAvgScores(searchParam);
	}

	/**
	 * Sets each score line's score to its percentage of the exam's summed subject full marks, then
	 * saves every line of the exam.
	 */
	@Override
	public void setRateIntoScore(long examId) {
		List<ExamSubjectDto> examSubjectDtos = examSubjectBaseService.listByExamId(examId);
		// BigDecimal holds the sum and the scaling: subjects of 150, 150 and 100 give 400, and a
		// percentage of 85 gives 400*85/100 = 340.0.
		BigDecimal countScore=new BigDecimal(0);
		for (ExamSubjectDto examSubjectDto : examSubjectDtos) {
			countScore=countScore.add(new BigDecimal(examSubjectDto.getScore()));
		}
		List<ExamScoreLineDto> byExamIdList = examScoreLineBaseService.getByExamId(examId);
		for (ExamScoreLineDto examScoreLineDto : byExamIdList) {
			if(examScoreLineDto.getSort()==ExamScoreLineGradeEnum.HIGH_SCORE_RATE.intKey()) {
				examScoreLineDto.setScore(countScore.multiply(new BigDecimal(examScoreLineDto.getPercentage())).divide(new BigDecimal(100)).doubleValue());
			}
			if(examScoreLineDto.getSort()==ExamScoreLineGradeEnum.LOW_SCORE_RATE.intKey()) {
				examScoreLineDto.setScore(countScore.multiply(new BigDecimal(examScoreLineDto.getPercentage())).divide(new BigDecimal(100)).doubleValue());
			}
			if(examScoreLineDto.getSort()==ExamScoreLineGradeEnum.PASS_SCORE_RATE.intKey()) {
				examScoreLineDto.setScore(countScore.multiply(new BigDecimal(examScoreLineDto.getPercentage())).divide(new BigDecimal(100)).doubleValue());
			}
			// Lines of other sorts are saved as well, with their values copied back unchanged.
			ExamScoreLineUpdateParam examScoreLineUpdateParam=new ExamScoreLineUpdateParam();
			BeanUtils.copyProperties(examScoreLineDto, examScoreLineUpdateParam);
			examScoreLineBaseService.updateOne(examScoreLineUpdateParam);
		}
		
	}
	@Override
	public List<Map<String,Object>> getClassIdsByExamId(long examId, long schoolId) {
		return examScoreBaseDao.getClassIdsByExamId(examId, schoolId);
	}
	@Override
	public List<ExamScoreDto> getStudentTotalScore(long examId, long schoolId, Integer subjectId) {
		// Builds a search parameter for one exam, school and subject; a null subjectId is passed
		// on, and how it filters depends on the DAO query.
		ExamScoreSearchParam param=new ExamScoreSearchParam();
		param.setExamId(examId);
		param.setSchoolId(schoolId);
		param.setSubjectId(subjectId);
		return examScoreBaseDao.listByParam(param);
	}
	@Override
	public List<ExamScoreDto> getAllStudentScore(long examId, long schoolId) {
		return examScoreBaseDao.getAllStudentScore(examId,schoolId);
	}
	/**
	 * Delegates to the DAO; the counting per class is done in the query.
	 */
	@Override
	public List<ExamMiddleSchoolDetailDto> getStudentCountOfClass(ExamScoreSearchParam param) {
		return examScoreBaseDao.getStudentCountOfClass(param);
	}
	
	
	/**
	 * 获取学号为studentNumber的学生在examId下的成绩
	 * @param examId
	 * @param studentNumber
	 * @return
	 */
	public List<ExamScoreDto> getSubjectByExamId(long examId,  String studentNumber){
		return examScoreBaseDao.getSubjectByExamId(examId, studentNumber);
	}

	/**
	 * Returns subject ids as plain integers for the given search.
	 */
	@Override
	public List<Integer> getSubjectsByParam(ExamScoreSearchParam searchParam) {
		return examScoreBaseDao.getSubjectsByParam(searchParam);
	}

}
