/*
 * Builds the detail and report views for one capture record, looked up by its identify id.
 * queryDetail loads the identify topic and capture result and, once the capture succeeded, adds
 * the student's answers, wrong-book entries, questions with knowledge names and the subject.
 * queryDetailV2 merges those answers and wrong entries into one row per question.
 * captureReportPrepare uses that merged view, cached in Redis, to group question ids by
 * third-party knowledge for the report services. The remaining methods mark a question wrong or
 * right, delete wrong entries and bump the print counter, refreshing the stored wrong count after
 * each change.
 */
package net.weltato.work.service.identify;

import com.we.base.common.enums.AnswerCorrectEnum;
import com.we.base.common.enums.ObjectTypeEnum;
import com.we.base.release.dto.ReleaseDto;
import com.we.base.release.service.IReleaseBaseService;
import com.we.base.subject.dto.SubjectDto;
import com.we.core.common.util.ExceptionUtil;
import com.we.core.common.util.JsonUtil;
import com.we.core.common.util.Util;
import com.we.core.db.util.BeanTransferUtil;
import com.we.core.redis.RedisDao;
import com.we.core.web.annotation.NotValid;
import com.we.service.TermSubjectCacheService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.weltato.base.pquestion.dto.PersonKnowledgeRelateDto;
import net.weltato.base.pquestion.service.IPersonKnowledgeRelateBaseService;
import net.weltato.base.pquestion.service.PqiKnowledgeRelateBaseService;
import net.weltato.business.exercise.dto.NodeDto;
import net.weltato.identify.dto.CaptureResultDto;
import net.weltato.identify.dto.IdentifyTopicDto;
import net.weltato.identify.enums.CaptureStatus;
import net.weltato.identify.service.ICaptureResultBaseService;
import net.weltato.identify.service.IdentifyTopicService;
import net.weltato.integration.dto.ThirdpartyKnowledgeDto;
import net.weltato.integration.service.ThirdpartyKnowledgeBaseService;
import net.weltato.work.dto.AnswerDetailBizDto;
import net.weltato.work.dto.QuestionCommonDetailDto;
import net.weltato.work.dto.identify.CaptureReportDto;
import net.weltato.work.dto.identify.CaptureResultBizDto;
import net.weltato.work.dto.matching.MatchingExercisesBizDto;
import net.weltato.work.dto.wrong.WrongQuestionBizDto;
import net.weltato.work.form.identify.CaptureCorrectBizParam;
import net.weltato.work.form.identify.IdentifyIdParam;
import net.weltato.work.form.matching.MatchingExercisesBizListForm;
import net.weltato.work.form.wrong.WrongBizAddUpdateForm;
import net.weltato.work.service.IMatchingExercisesBizService;
import net.weltato.work.service.IQuestionRelatingService;
import net.weltato.work.service.IWordSplitMarkingBizService;
import net.weltato.work.service.IWrongBizService;
import net.weltato.work.service.IWrongWorkService;
import net.weltato.wrong.dto.WrongBookDto;
import net.weltato.zhl.cloud.resource.dto.NodeBaseDto;
import net.weltato.zhl.cloud.resource.service.IKnowledgeService;
import net.weltato.zhl.cloud.resource.service.INavigationDubboService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 正对具体某个采集记录进行服务
 * 
 * @description: 正对具体某个采集记录进行服务
 */
@Service
public class CaptureDetailService implements ICaptureDetailService {
	
	private static final Logger log = LoggerFactory.getLogger(CaptureDetailService.class);
	
	@Autowired
	private IdentifyTopicService identifyTopicServiceImpl;
	@Autowired
	private ICaptureResultBaseService captureResultBaseService;
	@Autowired
	private IMatchingExercisesBizService matchingExercisesBizService;
	@Autowired
	private IReleaseBaseService releaseBaseService;
	@Autowired
	private IWrongWorkService wrongWorkService;
	@Autowired
	private IWrongBizService wrongBizService;
	@Autowired
	private IWordSplitMarkingBizService wordSplitMarkingBizService;
	@Autowired
	private TermSubjectCacheService termSubjectCacheService;
	@Autowired
	private IPersonKnowledgeRelateBaseService personKnowledgeRelateBaseService;
	@Autowired
	private INavigationDubboService navigationDubboService;
	/**
	 * Used only by captureReportPrepare, to cache the merged question list under a per-record key.
	 */
	@Autowired
	private RedisDao redisDao;
	@Autowired
	private PqiKnowledgeRelateBaseService pqiKnowledgeRelateBaseService;
	@Autowired
	private ThirdpartyKnowledgeBaseService thirdpartyKnowledgeBaseService;
	@Autowired
	private CaptureKnowledgeReportService captureKnowledgeReportService;
	@Autowired
	private ThirdKnowledgeReportService thirdKnowledgeReportService;
	@Autowired
	private IQuestionRelatingService questionRelatingService;
	@Autowired
	IKnowledgeService knowledgeService;


	/**
	 * Both the identify topic and the capture result must exist, or a business exception is
	 * thrown. For any status other than success, the plain copy of the capture result is returned
	 * without answers, wrongs, questions or subject.
	 */
	@Override
	public CaptureResultBizDto queryDetail(long identifyId) {
		IdentifyTopicDto identifyTopicDto = identifyTopicServiceImpl.get(identifyId);
		CaptureResultDto captureResultDto = captureResultBaseService.getByIdentifyId(identifyId);
		if (Util.isEmpty(identifyTopicDto) || Util.isEmpty(captureResultDto)) {
			throw ExceptionUtil.bEx("找不到指定的采集记录");
		}
		
		CaptureResultBizDto resultBizDto = (CaptureResultBizDto) BeanTransferUtil.toObject(captureResultDto, CaptureResultBizDto.class);
		
		if (!Util.isEmpty(resultBizDto)
				&& resultBizDto.getStatus() == CaptureStatus.SUCCESS.getKey()) {
			// Enrichment also needs a work id and at least one release of that work; otherwise the
			// three lists stay unset, but the subject is still filled in.
			if (!Util.isEmpty(captureResultDto) && !Util.isEmpty(captureResultDto.getWorkId())) {
				List<ReleaseDto> releaseList = releaseBaseService.findByWorkId(captureResultDto.getWorkId());
				if (!Util.isEmpty(releaseList)) {
					MatchingExercisesBizListForm form = new MatchingExercisesBizListForm();
					form.setWorkId(captureResultDto.getWorkId());
					// The topic creator is used as the student whose answers and wrong entries are
					// read.
					form.setUserId(identifyTopicDto.getCreaterId());
					// Only the first release returned for the work is used; any others are
					// ignored.
					form.setReleaseId(releaseList.get(0).getId());
					MatchingExercisesBizDto matchingExercisesBizDto = matchingExercisesBizService.detailStudentAnswer(form);
					
					if (!Util.isEmpty(matchingExercisesBizDto)) {
						resultBizDto.setAnswerList(matchingExercisesBizDto.getAnswerList());
						resultBizDto.setWrongList(wrongWorkService.queryList(captureResultDto.getWorkId(), identifyTopicDto.getCreaterId()));
						resultBizDto.setQuestionList(fillQuestionKnowledgeByWrongs(matchingExercisesBizDto.getQuestionList()));
					}
				}
			}

			// 设置学科
			if (!Util.isEmpty(identifyTopicDto.getSubjectId())) {
				SubjectDto subjectDto = termSubjectCacheService.getSubject(identifyTopicDto.getSubjectId());
				resultBizDto.setSubjectId(identifyTopicDto.getSubjectId());
				// An unknown subject id still sets the id, with an empty name.
				resultBizDto.setSubjectName(Util.isEmpty(subjectDto) ? "" : subjectDto.getName());
			}
			return resultBizDto;
		}
		
		return resultBizDto;
	}

	/**
	 * Each question is copied to a WrongQuestionBizDto and given a knowledge-name string. Names
	 * from queryYoudaoKonwledge take priority and are joined with an ASCII comma. Only when that
	 * list is empty are the question's third-party knowledge relations resolved, with names joined
	 * by a full-width comma. With neither, knowledgeNames is left as the copy produced it.
	 */
	private List<WrongQuestionBizDto> fillQuestionKnowledgeByWrongs(List<QuestionCommonDetailDto> questionList) {
		List<WrongQuestionBizDto> result = new ArrayList<>();
		List<ThirdpartyKnowledgeDto> youdaoKnows = null;
		result = BeanTransferUtil.toList(questionList, WrongQuestionBizDto.class);
		for (WrongQuestionBizDto question : result) {
			youdaoKnows = questionRelatingService.queryYoudaoKonwledge(question.getId());
			if (!Util.isEmpty(youdaoKnows)) {
				question.setKnowledgeNames( youdaoKnows.stream().map(p->p.getName()).collect(Collectors.joining(",")));
				continue;
			}
			// Relation third-party ids are turned into strings and deduplicated, so relations 3, 3
			// and 8 give the lookup ids "3" and "8".
			List<String> thirdKnowledgeIds = pqiKnowledgeRelateBaseService.listByQuestionId(question.getId()).stream().map(p->String.valueOf(p.getThirdpartyId())).distinct().collect(Collectors.toList());
			List<ThirdpartyKnowledgeDto> thirdpartyKnowledgeDtos = new ArrayList<>();

			if (!Util.isEmpty(thirdKnowledgeIds)) {
				thirdpartyKnowledgeDtos = thirdpartyKnowledgeBaseService.listByIds(thirdKnowledgeIds);
				question.setKnowledgeNames(thirdpartyKnowledgeDtos.stream().map(ThirdpartyKnowledgeDto::getName).collect(Collectors.joining("，")));
			}

		}
		return result;
	}

	/**
	 * Returns the person knowledge codes linked to a question, or an empty list when there are
	 * none.
	 */
	private List<String> getPersonKnowledgeRelateDtos(long questionId){
		List<PersonKnowledgeRelateDto> personKnowledgeRelateDtos = personKnowledgeRelateBaseService.listByQuestionId(questionId);
		if (Util.isEmpty(personKnowledgeRelateDtos)) {
			return Collections.EMPTY_LIST;
		}
		return personKnowledgeRelateDtos.stream().map(p -> p.getKnowledgeCode()).collect(Collectors.toList());
	}

	/**
	 * Produces one name per code, in input order, with an empty string for any code that has no
	 * knowledge node.
	 */
	private List<String> getKnowledgeNameByCode(List<String> knowledgeCodes){
		List<String> list = new ArrayList<>();
		knowledgeCodes.stream().forEach(e-> list.add(getNavigationName(e)));
		return list;
	}

	/**
	 * Takes the name of the first node returned for the code; an empty or null result gives "".
	 */
	private String getNavigationName(String navigationCode){
		List<NodeBaseDto> nodeBaseDtos = knowledgeService.queryKnowledgeForTarget(navigationCode);
		if (Util.isEmpty(nodeBaseDtos) || nodeBaseDtos.size()<=0) {
			return "";
		}
		return nodeBaseDtos.get(0).getName();
	}

	/* (non-Javadoc)
	 * @see net.weltato.work.service.identify.ICaptureDetailService#updatePrintNumber(net.weltato.work.form.identify.IdentifyIdParam)
	 */
	@Override
	public boolean updatePrintNumber(IdentifyIdParam param) {
		return captureResultBaseService.incrementPrintNumber(param.getIdentifyId());
	}

	/* (non-Javadoc)
	 * @see net.weltato.work.service.identify.ICaptureDetailService#setQuestionAnswerWrong(net.weltato.work.form.identify.CaptureCorrectBizParam)
	 */
	@Override
	public WrongBookDto setQuestionAnswerWrong(CaptureCorrectBizParam param) {
		// Whatever correctness, excellent-answer flag and score the caller sent are overwritten,
		// so the question is always recorded as wrong with a score of 0.
		param.setCorrect(AnswerCorrectEnum.WRONG.intKey());
		param.setExcellentAnswer(2);
		param.setGainScore(0d);
		wordSplitMarkingBizService.correctQuestion(param);
		// 更新采集结果中的错误数量
		captureResultBaseService.updateWrongNumber(param.getIdentifyId());
		// The wrong-book entry is read only after the marking and count update, keyed by release,
		// student and question.
		WrongBookDto wrongBookDto = wrongWorkService.queryWrongDto(param.getReleaseId(), param.getStudentId(), param.getQuestionId());
		String thirdKnowledge = getThirdKnowledgeByQuestionId(wrongBookDto.getQuestionId());
		// When third-party knowledge exists, its names replace the entry's knowledge name;
		// otherwise the stored name is kept.
		if (!Util.isEmpty(thirdKnowledge)) {
			wrongBookDto.setKnowledgeCodeName(thirdKnowledge);
		}
		return wrongBookDto;
	}

	/* (non-Javadoc)
	 * @see net.weltato.work.service.identify.ICaptureDetailService#deleteWrong(java.lang.Long, java.lang.Long)
	 */
	@Override
	public boolean deleteWrong(Long wrongId, Long  identifyId) {
		WrongBizAddUpdateForm form = new WrongBizAddUpdateForm();
		form.setWrongId(wrongId);
		form.setObjectType(ObjectTypeEnum.CAPTURE_WORK.intKey());
		wrongBizService.deleteSelfWrong(form);
		captureResultBaseService.updateWrongNumber(identifyId);
		return true;
	}

	/* (non-Javadoc)
	 * @see net.weltato.work.service.identify.ICaptureDetailService#deleteWrong(net.weltato.work.form.identify.CaptureCorrectBizParam)
	 */
	@Override
	public boolean deleteWrong(CaptureCorrectBizParam param) {
		// Forces the answer to be marked right with a score of 0 before the wrong entry is removed
		// through the other overload, which also refreshes the wrong count.
		param.setCorrect(AnswerCorrectEnum.RIFGHT.intKey());
		param.setExcellentAnswer(2);
		param.setGainScore(0d);
		wordSplitMarkingBizService.correctQuestion(param);
		deleteWrong(param.getWrongId(), param.getIdentifyId());
		return true;
	}

	/* (non-Javadoc)
	 * @see net.weltato.work.service.identify.ICaptureDetailService#queryDetailV2(java.lang.Long)
	 */
	@Override
	public CaptureResultBizDto queryDetailV2(Long identifyId) {
		// Fails the same way as queryDetail when the record is missing.
		CaptureResultBizDto result = queryDetail(identifyId);
		List<AnswerDetailBizDto> answerList = result.getAnswerList();
		List<WrongBookDto> wrongList = result.getWrongList();
		// Answers and wrongs are indexed by question id; on a duplicate the first one wins, so two
		// answers for question 7 keep the earlier one.
		Map<Long, AnswerDetailBizDto> answerMap =  Util.isEmpty(answerList) ? Collections.emptyMap()
						: answerList.stream().collect(Collectors.toMap(p->p.getQuestionId(), p->p,(v1,v2)->v1));
		Map<Long, WrongBookDto> wrongMap =  Util.isEmpty(wrongList) ? Collections.emptyMap()
				: wrongList.stream().collect(Collectors.toMap(p->p.getQuestionId(), p->p,(v1,v2)->v1));
		List<WrongQuestionBizDto> questionList = new ArrayList<>();
		WrongQuestionBizDto questionBizDto = null;
		AnswerDetailBizDto answerDetailBizDto = null;
		WrongBookDto wrongBookDto = null;
		// A record with no questions, such as one that did not succeed, is returned with its
		// answer and wrong lists still set.
		if (Util.isEmpty(result) || Util.isEmpty(result.getQuestionList())) {
			return result;
		}
		for (QuestionCommonDetailDto questionCommonDetailDto: result.getQuestionList()) {
			questionBizDto = (WrongQuestionBizDto) BeanTransferUtil.toObject(questionCommonDetailDto, WrongQuestionBizDto.class);
			answerDetailBizDto = answerMap.get(questionCommonDetailDto.getId());
			if (!Util.isEmpty(answerDetailBizDto)) {
				questionBizDto.setAnswerId(answerDetailBizDto.getId());
				questionBizDto.setReleaseId(answerDetailBizDto.getReleaseId());
				questionBizDto.setStudentAnswer(answerDetailBizDto.getAnswer());
				questionBizDto.setStudentAnswerEnclosures(answerDetailBizDto.getAnswerEnclosures());
			}
			wrongBookDto = wrongMap.get(questionCommonDetailDto.getId());
			// Only questions with a wrong-book entry get wrongMark, error type, knowledge codes
			// and subject.
			if (!Util.isEmpty(wrongBookDto)) {
				questionBizDto.setWrongMark(true);
				questionBizDto.setWrongId(wrongBookDto.getId());
				questionBizDto.setErrorTypeId(wrongBookDto.getErrorTypeId());
				questionBizDto.setErrorTypeName(wrongBookDto.getErrorTypeName());
				questionBizDto.setKnowledgeNames(wrongBookDto.getKnowledgeCodeName());
				questionBizDto.setKnowledgeCodes(wrongBookDto.getKnowledgeCode());
				questionBizDto.setSubjectId(wrongBookDto.getSubjectId());
				SubjectDto subjectDto = termSubjectCacheService.getSubject(questionBizDto.getSubjectId());
				questionBizDto.setSubjectName(Util.isEmpty(subjectDto) ? "" : subjectDto.getName());
			}
			// Person knowledge codes for the question are resolved to navigation nodes and later
			// copied into NodeDto objects.
			List<NodeBaseDto> knowledgeDtoList = navigationDubboService.queryNodeByCode(
					personKnowledgeRelateBaseService.listByQuestionId(questionBizDto.getId()).stream().map(PersonKnowledgeRelateDto::getKnowledgeCode)
							.collect(Collectors.toList()).toArray(new String[0]));
			List<String> thirdKnowledgeIds = pqiKnowledgeRelateBaseService.listByQuestionId(questionBizDto.getId()).stream().map(p->String.valueOf(p.getThirdpartyId())).distinct().collect(Collectors.toList());
			List<ThirdpartyKnowledgeDto> thirdpartyKnowledgeDtos = new ArrayList<>();
			String thirdKnowledgeNames = "";
			if (!Util.isEmpty(thirdKnowledgeIds)) {
				thirdpartyKnowledgeDtos = thirdpartyKnowledgeBaseService.listByIds(thirdKnowledgeIds);
				thirdKnowledgeNames = thirdpartyKnowledgeDtos.stream().map(ThirdpartyKnowledgeDto::getName).collect(Collectors.joining("，"));
			}
			questionBizDto.setThirdpartyKnowledgeDtos(thirdpartyKnowledgeDtos);
			questionBizDto.setKnowledgeDtoList(knowledgeDtoList.stream().map(p-> (NodeDto) BeanTransferUtil.toObject(p, NodeDto.class)).collect(Collectors.toList()));
			// Runs after the wrong-book values, so knowledgeNames always ends up as the
			// third-party names, or "" when there are none.
			questionBizDto.setKnowledgeNames(thirdKnowledgeNames);

			questionList.add(questionBizDto);
		}
		result.setQuestionList(questionList);
		// The answer and wrong lists are cleared because their data now lives on each question
		// row.
		result.setAnswerList(null);
		result.setWrongList(null);
		return result;
	}

	/**
	 * Joins the names of the question's distinct third-party knowledge items with a full-width
	 * comma, or returns "" when the question has none.
	 */
	private String getThirdKnowledgeByQuestionId(Long questionId){
		List<String> thirdKnowledgeIds = pqiKnowledgeRelateBaseService.listByQuestionId(questionId).stream().map(p->String.valueOf(p.getThirdpartyId())).distinct().collect(Collectors.toList());
		String thirdKnowledgeNames = "";
		if (!Util.isEmpty(thirdKnowledgeIds)) {
			thirdKnowledgeNames = thirdpartyKnowledgeBaseService.listByIds(thirdKnowledgeIds).stream().map(ThirdpartyKnowledgeDto::getName).collect(Collectors.joining("，"));
		}
		return thirdKnowledgeNames;
	}

	@Override
	public CaptureReportDto captureReportPrepare(Long identifyId) {
		CaptureReportDto captureReportDto = new CaptureReportDto();
		// Results are cached per identify id. On a hit only the question list comes from the
		// cache, and the subject is read again from the identify topic. On a miss the list is
		// built by queryDetailV2 and stored as JSON.
		String key = "capture_report_prepare_" + identifyId;
		String value = redisDao.get(key);
		Long subjectId = 0L;
		List<WrongQuestionBizDto> questionList;
		if (!Util.isEmpty(value)) {
			// A cache hit resets the expiry to 10, so repeated calls within that window keep
			// reusing the stored list.
			redisDao.expire(key, 10);
			questionList = JsonUtil.fromJsonAsList(WrongQuestionBizDto.class, value);
			IdentifyTopicDto identifyTopicDto =identifyTopicServiceImpl.get(identifyId);
			subjectId = identifyTopicDto.getSubjectId();
		} else {
			CaptureResultBizDto captureResultBizDto = queryDetailV2(identifyId);
			subjectId = captureResultBizDto.getSubjectId();
			if (Util.isEmpty(captureResultBizDto)) {
				return captureReportDto;
			}
			questionList = (List<WrongQuestionBizDto>) captureResultBizDto.getQuestionList();
			// A record without questions yields an empty report and writes nothing to the cache.
			if (questionList == null) {
				return captureReportDto;
			}
			captureResultBizDto.setQuestionList(questionList);
			redisDao.set(key, JsonUtil.toJson(questionList));
			redisDao.expire(key, 10);
		}
		// The first map holds knowledge id to knowledge item. The second holds knowledge id to the
		// ids of all related questions. The third holds the same for wrong-marked questions only.
		// Questions without third-party knowledge are grouped under a null key. For example,
		// question 5 marked wrong with knowledge 11 and 12, plus unmarked question 6 with none,
		// gives {11:{5}, 12:{5}, null:{6}} for all and {11:{5}, 12:{5}} for wrong.
		Map<Long, ThirdpartyKnowledgeDto> thirdKnowledgeMap = new HashMap<>();
		Map<Long, Set<Long>> thirdKnowledgeQuestionRelate = new HashMap<>();
		Map<Long, Set<Long>> thirdWrongKnowledgeQuestionRelate = new HashMap<>();
		for (WrongQuestionBizDto wrongQuestionBizDto : questionList) {
			wrongQuestionBizDto.getThirdpartyKnowledgeDtos().forEach(p-> {
				getThirdKnowledgeQuestionRelate(thirdKnowledgeQuestionRelate, wrongQuestionBizDto, p);
				thirdKnowledgeMap.put(p.getId(),p);
			});
			if (Util.isEmpty(wrongQuestionBizDto.getThirdpartyKnowledgeDtos())) {
				getThirdKnowledgeQuestionRelate(thirdKnowledgeQuestionRelate, wrongQuestionBizDto, null);
			}
			if (wrongQuestionBizDto.isWrongMark()) {
				wrongQuestionBizDto.getThirdpartyKnowledgeDtos().forEach(p-> getThirdKnowledgeQuestionRelate(thirdWrongKnowledgeQuestionRelate, wrongQuestionBizDto, p));
				if (Util.isEmpty(wrongQuestionBizDto.getThirdpartyKnowledgeDtos())) {
					getThirdKnowledgeQuestionRelate(thirdWrongKnowledgeQuestionRelate,
							wrongQuestionBizDto, null);
				}
			}
		}
		// All three report parts are built from the same maps and question list.
		// setKnowledgeAnalyses is called after they are set.
		captureReportDto.setCaptureDataOverviewDto(thirdKnowledgeReportService.getDataOverview(questionList, thirdKnowledgeQuestionRelate, thirdWrongKnowledgeQuestionRelate));
		captureReportDto.setCaptureKnowledgeAnalyses(thirdKnowledgeReportService.getKnowledgeAnalysis(thirdKnowledgeMap, thirdKnowledgeQuestionRelate, thirdWrongKnowledgeQuestionRelate, questionList));
		captureReportDto.setCaptureKnowledgeGraphDto(thirdKnowledgeReportService.subjectGraphDto(thirdKnowledgeQuestionRelate,
				thirdWrongKnowledgeQuestionRelate,
				thirdKnowledgeMap,
				subjectId));
		captureReportDto.setKnowledgeAnalyses();
		return captureReportDto;
	}

	/**
	 * Adds the question id to the set kept under the node's tfcode, creating the set on first use.
	 * Sets prevent duplicate question ids.
	 */
	private void getKnowledgeQuestionRelate(Map<String, Set<Long>> knowledgeQuestionRelate,
											WrongQuestionBizDto wrongQuestionBizDto,
			NodeDto p) {
		Set<Long> questionIds;
		questionIds = knowledgeQuestionRelate.get(p.getTfcode());
		if (Util.isEmpty(questionIds)) {
			questionIds = new HashSet<>();
		}
		questionIds.add(wrongQuestionBizDto.getId());
		knowledgeQuestionRelate.put(p.getTfcode(), questionIds);
	}

	/**
	 * A null knowledge item is allowed and maps to the null key, which HashMap accepts. This lets
	 * questions without knowledge be counted together. An empty existing set is replaced by a new
	 * one before the id is added.
	 */
	private void getThirdKnowledgeQuestionRelate(Map<Long, Set<Long>> knowledgeQuestionRelate,
												 WrongQuestionBizDto wrongQuestionBizDto,
			 @NotValid ThirdpartyKnowledgeDto p) {
		Set<Long> questionIds;
		questionIds = knowledgeQuestionRelate.get(p==null ? null : Long.valueOf(p.getId()));
		if (Util.isEmpty(questionIds)) {
			questionIds = new HashSet<>();
		}
		questionIds.add(wrongQuestionBizDto.getId());
		knowledgeQuestionRelate.put(p==null ? null : Long.valueOf(p.getId()), questionIds);
	}

}
