/*
 * Exposes the exam report HTTP API under /exam/report: enum lookups for terms, subjects and exam
 * types, upkeep of exams and score lines, score-sheet upload with an error-sheet download, and
 * analysis queries. Almost every handler passes its bound request to one injected service and
 * returns that result as the response body. The upload path is the one that keeps shared state. It
 * stores per-subject marks in Redis so that a checking pass (type 1) must succeed before an import
 * pass (type 2) is accepted. It also parks the rows returned by the reader in Redis, and downError
 * turns them back into a spreadsheet. dealQryTime widens date-only filters before two of the
 * queries run.
 */
package net.weltato.work.controller;

import com.we.base.utils.bean.BeanTransferUtil;
import com.we.core.common.util.ExceptionUtil;
import com.we.core.common.util.JsonUtil;
import com.we.core.common.util.Util;
import com.we.core.db.page.Page;
import com.we.core.redis.IRedisDao;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletResponse;

import net.weltato.business.matching.dto.QuestionRelateDto;
import net.weltato.question.form.TopicPackAddForm;
import net.weltato.question.service.ITopicPackBizService;
import net.weltato.report.dto.ExamLineDto;
import net.weltato.report.dto.ExamSubjectDto;
import net.weltato.report.dto.KnowledgeDto;
import net.weltato.report.enums.ExamSubjectEnum;
import net.weltato.report.enums.ExamTermEnum;
import net.weltato.report.enums.ExamTypeEnum;
import net.weltato.report.excel.ExamScoreCustom;
import net.weltato.report.excel.ExamScoreImport;
import net.weltato.report.param.ExamAddParam;
import net.weltato.report.param.ExamLineAddParam;
import net.weltato.report.param.ExamLineUpdateParam;
import net.weltato.report.param.ExamMiddleSchoolParam;
import net.weltato.report.param.ExamScoreBizSearchParam;
import net.weltato.report.param.ExamSearchParam;
import net.weltato.report.param.ExamSubjectUpdateParam;
import net.weltato.report.param.ExamUpdateParam;
import net.weltato.report.param.KnowledgeAnalyseParam;
import net.weltato.report.service.IExamBaseService;
import net.weltato.report.service.IExamBizService;
import net.weltato.report.service.IExamLineBaseService;
import net.weltato.report.service.IExamMiddleSchoolService;
import net.weltato.report.service.IExamScoreBaseService;
import net.weltato.report.service.IExamSubjectBaseService;
import net.weltato.report.service.IKnowledgeAnalyseQdService;
import net.weltato.report.service.IKnowledgeAnalyseService;
import net.weltato.utils.EasyExcelUtils;
import net.weltato.work.dto.ExamUploadResultDto;
import net.weltato.work.service.IQuestionRelateBizService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

@Controller
@RequestMapping("/exam/report")
public class ExamReportController {

	private static final Logger log = LoggerFactory.getLogger(ExamReportController.class);

	@Autowired
	IExamBizService examBizService;

	@Autowired
	IExamBaseService examBaseService;

	@Autowired
	IKnowledgeAnalyseService knowledgeAnalyseService;

	@Autowired
	IExamLineBaseService examLineBaseService;

	@Autowired
	IExamSubjectBaseService examSubjectBaseService;

	@Autowired
	IExamScoreBaseService examScoreBaseService;

	/**
	 * Holds the upload marks and the cached error rows shared by upload and downError. Most keys
	 * are built from request fields, so uploads for different subjects use separate keys.
	 * examUploading is the exception: it is one global key.
	 */
	@Autowired
	IRedisDao redisDao;

	@Autowired
	ITopicPackBizService topicPackBizService;

	@Autowired
	IQuestionRelateBizService questionRelateBizService;
	@Autowired
	IExamMiddleSchoolService examMiddleSchoolService;
	@Autowired
	IKnowledgeAnalyseQdService knowledgeAnalyseQdService;
	/**
	 * Prefix of the error-row key. saveErrorDataToRedis and uploadTest must append examId,
	 * subjectId and currentUserId in the same order, or downloads will miss the cached rows.
	 */
	private static final String UPLOAD_ERROR_DATA_KEY = "UPLOAD_ERROR_DATA_KEY";

	@GetMapping("term")
	@ResponseBody
	public Object term() {
		return ExamTermEnum.getTerm();
	}
	@GetMapping("subject")
	@ResponseBody
	public Object subject(int termId) {
		return ExamSubjectEnum.getSubject(termId);
	}

	@GetMapping("examType")
	@ResponseBody
	public Object examType(int termId) {
		return ExamTypeEnum.getExamType(termId);
	}

	@PostMapping
	@ResponseBody
	public Object exam(@RequestBody ExamAddParam examAddParam) {
		return examBizService.save(examAddParam);
	}
	@PostMapping("update")
	@ResponseBody
	public Object update(@RequestBody ExamUpdateParam examUpdateParam) {
		return examBizService.update(examUpdateParam);
	}

	@PostMapping("delete")
	@ResponseBody
	public Object delete(long examId) {
		return examBaseService.delete(examId);
	}

	@GetMapping("list")
	@ResponseBody
	public Object list(ExamSearchParam examSearchParam, Page page) {
		return examBaseService.listPage(examSearchParam, page);
	}

	@GetMapping("listByExamName")
	@ResponseBody
	public Object listByExamName(@RequestParam  String examName) {

		return  examBaseService.listByExamName(examName);
	}

	@GetMapping("{examId}")
	@ResponseBody
	public Object list(@PathVariable("examId") long examId) {
		return examBaseService.getOne(examId);
	}

	@PostMapping("addTopicPack")
	@ResponseBody
	public Object addTopicPack(long topicPackId,long examSubjectId) {
		return examBizService.addTopicPack(topicPackId,examSubjectId);
	}

	@PostMapping("updatePassScore")
	@ResponseBody
	public Object updatePassScore(double passScore,long examSubjectId) {
		// Loads the whole subject and copies it into an update param, so the update writes back
		// every current field unchanged except passScore.
		ExamSubjectDto examSubjectDto = examSubjectBaseService.get(examSubjectId);
		ExamSubjectUpdateParam examSubjectUpdateParam = BeanTransferUtil.toObject(examSubjectDto,ExamSubjectUpdateParam.class);
		examSubjectUpdateParam.setPassScore(passScore);
		return examSubjectBaseService.updateOne(examSubjectUpdateParam);
	}

	@PostMapping("systemLine")
	@ResponseBody
	public Object systemLine(@RequestBody List<ExamLineAddParam> examLineAddParams) {
		return examBizService.addSystemLine(examLineAddParams);
	}

	@PostMapping("updateSystemLine")
	@ResponseBody
	public Object updateSystemLine(@RequestBody List<ExamLineUpdateParam> examLineUpdateParams) {
		return examBizService.updateSystemLine(examLineUpdateParams);
	}

	@GetMapping("systemLine")
	@ResponseBody
	public Object systemLine() {
		// Collecting into a LinkedHashMap after the descending sort keeps that order in the JSON
		// keys. For example, lines for years 5, 7 and 6 come out keyed 7, 6, 5, each list holding
		// that year's lines. A plain groupingBy would give a HashMap with no order, and a line
		// with a null year makes the comparator throw.
		List<ExamLineDto> all = examLineBaseService.getAll();
		// 根据年份倒序排序
		Map<Integer, List<ExamLineDto>> result = all.stream().sorted(Comparator.comparing(ExamLineDto::getYear).reversed())
				.collect(Collectors.groupingBy(ExamLineDto::getYear,LinkedHashMap::new,Collectors.toList()));
		return result;
	}

	@RequestMapping(value = "get-knowledge-analyse", method = RequestMethod.POST)
	@ResponseBody
	public Object getKnowledgeAnalyse(@RequestBody KnowledgeAnalyseParam param){
		// Called first on the same param object and its return value is ignored. Any effect it has
		// reaches getKnowledgeAnalyse only through the param or the service.
		knowledgeAnalyseService.getWorkIdInfo(param);
		return knowledgeAnalyseService.getKnowledgeAnalyse(param);
	}

	/**
	 * Handles both passes of a score-sheet upload, chosen by examScoreCustom.type. Type 1 checks
	 * the sheet; when the reader returns no rows, it clears the subject's old scores and marks the
	 * subject checked. Type 2 requires that mark, records the file name, clears the mark and
	 * resyncs the exam's score lines. The result is an ExamUploadResultDto, or a plain message
	 * string when type 2 arrives unchecked. Any other type reads the file and returns success with
	 * no further changes.
	 */
	@PostMapping(value = "upload")
	@ResponseBody
	public Object upload(@RequestParam(value = "file") MultipartFile file,
						 ExamScoreCustom examScoreCustom, HttpServletResponse httpServletResponse) throws Exception {
		log.info("小分表上传校验开始:{}",JsonUtil.toJson(examScoreCustom));
		// Per-subject check mark, set after a clean type-1 pass and required by type 2; for
		// example, examSubjectId 42 gives "exam_subject_id:42".
		String redisKey = "exam_subject_id:" + examScoreCustom.getExamSubjectId();
		// Rejecting here, before any flag is written, leaves Redis untouched for an unchecked
		// import.
		if(examScoreCustom.getType() == 2) {
			String  value = redisDao.get(redisKey);
			if(value == null){
				return "小分表还未校验成功";
			}
		}
		log.info("小分表上传校验判断已过");
		examScoreCustom.setSubjectCategory(examScoreCustom.getSubjectCategory());
		String upladingKey = "examUploading";
		// The global examUploading flag and the per-subject upload key record the pass in
		// progress. Both are removed right after reading and again in the catch, so a failed read
		// does not leave them set. The 14400 expiry bounds them otherwise: that is four hours, in
		// the unit that makes downError's 3000 equal 50 minutes.
		redisDao.set(upladingKey,"1");
		redisDao.expire(upladingKey,14400);
		String redisUploadKey = "exam_subject_upload:" + examScoreCustom.getExamSubjectId();
		redisDao.set(redisUploadKey,String.valueOf(examScoreCustom.getType()));
		redisDao.expire(redisUploadKey,14400);
		try{
			//根据工作包获取相关题数
			TopicPackAddForm topicPackAddForm = topicPackBizService.topicPackDetail(examScoreCustom.getTopicPackId());
			// The question count of the topic pack's source work is handed to the reader through
			// examScoreCustom before reading. An exception from either lookup lands in the catch
			// and returns fail.
			List<QuestionRelateDto> questionRelateDtos = questionRelateBizService.getAllQuestionRelateDtosByWorkId(topicPackAddForm.getSourceId());
			examScoreCustom.setQuestionNum(questionRelateDtos.size());
			// For type 1, a non-empty result is treated as the rows to report back; type 2 uses
			// the same call.
			List<Object> data = EasyExcelUtils.readExamScoreExcel(file.getInputStream(), ExamScoreImport.class,examScoreCustom);
			redisDao.removeKeys(upladingKey);
			redisDao.removeKeys(redisUploadKey);
			if(examScoreCustom.getType() == 1) {
				if(data.size() != 0) {
					List<ExamScoreImport> examScoreImports = com.we.core.db.util.BeanTransferUtil.toList(data, ExamScoreImport.class);
					// Dropping the check mark makes a failed recheck cancel an earlier successful
					// one, so type 2 is refused until a clean check.
					redisDao.removeKeys(redisKey);//清除缓存
					return getErrorResult(examScoreCustom, examScoreImports);
				}
				//清空数据
				long examSubjectId = examScoreCustom.getExamSubjectId();
				//删除历史数据
				examScoreBaseService.deleteScore(examSubjectId);
				//修改科目
				ExamSubjectDto examSubjectDto = examSubjectBaseService.get(examScoreCustom.getExamSubjectId());
				ExamSubjectUpdateParam examSubjectUpdateParam = com.we.core.db.util.BeanTransferUtil.toObject(examSubjectDto,ExamSubjectUpdateParam.class);
				// After a clean check the excel name is reset to a single space; only the type-2
				// pass stores the real file name.
				examSubjectUpdateParam.setExcelName(" ");
				examSubjectBaseService.updateOne(examSubjectUpdateParam);
				// The mark is set last, so it exists only when deleting the scores and updating
				// the subject both succeeded.
				redisDao.set(redisKey,"1");
				redisDao.expire(redisKey,14400);
			}else if(examScoreCustom.getType() == 2){
				//修改科目
				ExamSubjectDto examSubjectDto = examSubjectBaseService.get(examScoreCustom.getExamSubjectId());
				ExamSubjectUpdateParam examSubjectUpdateParam = com.we.core.db.util.BeanTransferUtil.toObject(examSubjectDto,ExamSubjectUpdateParam.class);
				examSubjectUpdateParam.setExcelName(file.getOriginalFilename());
				examSubjectBaseService.updateOne(examSubjectUpdateParam);
				redisDao.removeKeys(redisKey);//清除缓存
				// Runs after the file name is saved and the mark is cleared. If it throws, the
				// catch returns fail, but the subject keeps the new file name and the mark is
				// already gone.
				examBizService.syncExamScoreLine(examScoreCustom.getExamId());
			}
		}catch (Exception e){
			// e.getMessage() becomes the user-facing message of the fail result.
			log.error("上传/校验小分表失败:" + e.getMessage(), e);
			redisDao.removeKeys(upladingKey);
			redisDao.removeKeys(redisUploadKey);
			return new ExamUploadResultDto(e.getMessage(), "fail");
		}
		return new ExamUploadResultDto("", "success");
	}

	/**
	 * errorNumber is the number of rows the reader returned. Rows go to Redis only when there are
	 * any, and the response carries the count alongside a fixed instruction message.
	 */
	private ExamUploadResultDto getErrorResult(ExamScoreCustom examScoreCustom, List<ExamScoreImport> dataList) {
		int errorNumber = dataList.size();
		if (errorNumber > 0) {
			saveErrorDataToRedis(examScoreCustom, dataList);
		}
		return new ExamUploadResultDto("请根据excel反馈内容对数据进行修改", "fail",
				errorNumber);
	}

	private void saveErrorDataToRedis(ExamScoreCustom examScoreCustom, List<ExamScoreImport> list) {
		//有错误时将数据保存到redis供下载
		String key = UPLOAD_ERROR_DATA_KEY + "_" + examScoreCustom.getExamId() + "_" + examScoreCustom.getSubjectId()
				+ "_" + examScoreCustom.getCurrentUserId();
		// 3000 is the 50 minutes quoted in downError's expiry message. A new failed check by the
		// same user for the same exam and subject overwrites the cached rows.
		redisDao.set(key, JsonUtil.toJson(list));
		redisDao.expire(key, 3000);
		log.info("保存错误数据到redis,key:{}", key);
	}

	@GetMapping(value = "downError")
	@ResponseBody
	public void uploadTest(HttpServletResponse httpServletResponse, ExamScoreCustom examScoreCustom) throws Exception {
		// Must match saveErrorDataToRedis exactly; for example, examId 12, subjectId 3 and
		// currentUserId 7 give UPLOAD_ERROR_DATA_KEY_12_3_7.
		String key = UPLOAD_ERROR_DATA_KEY + "_" + examScoreCustom.getExamId() + "_" + examScoreCustom.getSubjectId()
				+ "_" + examScoreCustom.getCurrentUserId();
		String s =redisDao.get(key);
		// A null or empty value (expired or never saved) ends in a business exception instead of
		// an empty workbook.
		if(!Util.isEmpty(s)){
			log.info("获得错误数据从redis,key:{}", key);
			List<ExamScoreImport> examScoreImports = JsonUtil.fromJsonAsList(ExamScoreImport.class, s);
			// The workbook is written straight to the response, which is why the method returns
			// void.
			EasyExcelUtils.writeExcel(httpServletResponse,examScoreImports, "小分表错误数据","小分表错误数据",new ExamScoreImport());
		}else{
			log.info("获得错误数据从redis过期！！！！,key:{}", key);
			throw ExceptionUtil.bEx("redis缓存内容过期（50分钟有效时间），请重新传查看。");
		}

	}

	@RequestMapping(value = "get-School-Report-Param", method = RequestMethod.POST)
	@ResponseBody
	public Object getSchoolReportParam(@RequestBody KnowledgeAnalyseParam param){
		return knowledgeAnalyseService.getSchoolReportParam(param);
	}

	@RequestMapping(value = "qry-School-AvgScore-Of-Subject", method = RequestMethod.POST)
	@ResponseBody
	public Object qrySchoolAvgScoreOfSubject(@RequestBody ExamScoreBizSearchParam param){
		return knowledgeAnalyseService.qrySchoolAvgScoreOfSubject(param);
	}

	@RequestMapping(value = "qry-Class-AvgScore-Of-Subject", method = RequestMethod.POST)
	@ResponseBody
	public Object qryClassAvgScoreOfSubject(@RequestBody ExamScoreBizSearchParam param){
		return knowledgeAnalyseService.qryClassAvgScoreOfSubject(param);
	}

	@RequestMapping(value = "/get-subjects-by-examId", method = RequestMethod.GET)
	@ResponseBody
	public Object getSubjectsByExamId(long examId){
		return knowledgeAnalyseService.getSubjectsByExamId(examId);
	}

	@RequestMapping(value = "/qryExamWholeAnalyse", method = RequestMethod.POST)
	@ResponseBody
	public Object qryExamWholeAnalyse(@RequestBody ExamMiddleSchoolParam param) {
		String redisKey = "ExamMiddleSchoolService_qryExamWholeAnalyse"+ param.getExamId()+"_"+param.getSchoolId()+"_"+param.getHighScoreRate()
				+"_"+param.getRateAPlus()+"_"+param.getRateA()+"_"+param.getRateBPlus()+"_"+param.getRateB();
		log.info("qryExamWholeAnalyse-redis中的key={}", redisKey);
		return examMiddleSchoolService.qryExamWholeAnalyse(param);
	}

	@RequestMapping(value = "/qryExamClassAnalyse", method = RequestMethod.POST)
	@ResponseBody
	public Object qryExamClassAnalyse(@RequestBody ExamMiddleSchoolParam param) {
		String redisKey = "ExamMiddleSchoolService_qryExamClassAnalyse"+ param.getExamId()+"_"+param.getSchoolId()+"_"
				+param.getRateAPlus()+"_"+param.getRateA()+"_"+param.getRateBPlus()+"_"+param.getRateB();
		log.info("qryExamClassAnalyse-redis中的key={}", redisKey);
		return examMiddleSchoolService.qryExamClassAnalyse(param);
	}

	/**
	 * 成绩平均分分析
	 */
	@RequestMapping(value = "/qryExamAverageScoreAnalyse", method = RequestMethod.GET)
	@ResponseBody
	public Object qryExamAverageScoreAnalyse(long examId, long schoolId) {
		return examMiddleSchoolService.qryExamAverageScoreAnalyse(examId, schoolId);
	}

	@RequestMapping(value = "/qryWrongBookKnowledge", method = RequestMethod.POST)
	@ResponseBody
	public Object qryWrongBookKnowledge(@RequestBody KnowledgeAnalyseParam knowledgeAnalyseParam) {
		return knowledgeAnalyseQdService.qryWrongBookKnowledge(knowledgeAnalyseParam);
	}

	@RequestMapping(value = "/getKnowledgeAnalyseQd", method = RequestMethod.POST)
	@ResponseBody
	public Object getKnowledgeAnalyseQd(@RequestBody KnowledgeAnalyseParam knowledgeAnalyseParam){
		return knowledgeAnalyseQdService.getKnowledgeAnalyseQdExt(knowledgeAnalyseParam);
	}

	@RequestMapping(value = "/qryKnowledgeLoseScore", method = RequestMethod.POST)
	@ResponseBody
	public Object qryKnowledgeLoseScore(@RequestBody KnowledgeAnalyseParam knowledgeAnalyseParam) {
		List<KnowledgeDto> list = knowledgeAnalyseQdService.qryKnowledgeLoseScore(knowledgeAnalyseParam);
		// Returns at most the first five items, as a subList view; for example, eight items yield
		// items 0 to 4. A null list, or one with five or fewer items, passes through unchanged.
		if(list != null && list.size() > 5){
			return list.subList(0,5);
		}
		return list;
	}

	@RequestMapping(value = "/qryActiveClass", method = RequestMethod.POST)
	@ResponseBody
	public Object qryActiveClass(@RequestBody KnowledgeAnalyseParam knowledgeAnalyseParam){
		// Date-only bounds are widened to whole days before the query; qrySubjectUseNum and
		// qryExamReportNumber receive their param unchanged.
		dealQryTime(knowledgeAnalyseParam);
		return knowledgeAnalyseQdService.qryActiveClass(knowledgeAnalyseParam);
	}

	@RequestMapping(value = "/qrySubjectUseNum", method = RequestMethod.POST)
	@ResponseBody
	public Object qrySubjectUseNum(@RequestBody KnowledgeAnalyseParam knowledgeAnalyseParam){
		return knowledgeAnalyseQdService.qrySubjectUseNum(knowledgeAnalyseParam);
	}

	@RequestMapping(value = "/qryClassUseNumExt", method = RequestMethod.POST)
	@ResponseBody
	public Object qryClassUseNumExt(@RequestBody KnowledgeAnalyseParam knowledgeAnalyseParam){
		dealQryTime(knowledgeAnalyseParam);
		return knowledgeAnalyseQdService.qryClassUseNumExt(knowledgeAnalyseParam);
	}

	@RequestMapping(value = "/qryExamReportNumber", method = RequestMethod.POST)
	@ResponseBody
	public Object qryExamReportNumber(@RequestBody KnowledgeAnalyseParam knowledgeAnalyseParam){
		return knowledgeAnalyseQdService.qryExamReportNumber(knowledgeAnalyseParam);
	}

	/**
	 * 科目枚举值，学段3按学段8取值
	 */
	@GetMapping("subjectExt")
	@ResponseBody
	public Object subjectExt(int termId) {
		if(termId == 3) termId = 8;
		return ExamSubjectEnum.getSubject(termId);
	}

	/**
	 * Changes the param in place and expects date-only strings. For example, beginTime "D" becomes
	 * "D 00:00:00" and endTime "D" becomes "D 23:59:59", so a one-day range covers that whole day.
	 * Null or empty bounds are left as they are.
	 */
	public void dealQryTime(KnowledgeAnalyseParam knowledgeAnalyseParam){
		if(!StringUtils.isEmpty(knowledgeAnalyseParam.getBeginTime())){
			knowledgeAnalyseParam.setBeginTime(knowledgeAnalyseParam.getBeginTime()+" 00:00:00");
		}
		if(!StringUtils.isEmpty(knowledgeAnalyseParam.getEndTime())){
			knowledgeAnalyseParam.setEndTime(knowledgeAnalyseParam.getEndTime()+" 23:59:59");
		}
	}

}
