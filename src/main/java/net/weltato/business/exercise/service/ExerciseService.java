/*
 * Handles exercise requests for navigation trees, exercise creation, answer submission, history
 * and statistics, mostly by checking ids and passing the call to the navigation, exercise, answer
 * and result services. Some results are reworked before they are returned. Mastery degrees are
 * written onto navigation trees, cloze items are removed from some third-party question lists, and
 * a report flag is set from the exercise's third-party type. Batch paper creation runs
 * autoCreatePapers, then autoCreatePaper for each user, then createPaperFromMtk for each
 * navigation code. Each successful paper records its navigation code as the end code for the term
 * and subject, and autoCreatePaper reads that end code on later runs.
 */
package net.weltato.business.exercise.service;

import com.we.base.common.enums.SubjectEnum;
import com.we.core.common.exception.impl.BusinessException;
import com.we.core.common.util.BeanUtil;
import com.we.core.common.util.DateUtil;
import com.we.core.common.util.ExceptionUtil;
import com.we.core.common.util.Util;
import com.we.core.db.page.Page;
import com.we.core.redis.RedisDao;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.weltato.business.exercise.dto.AnswerDto;
import net.weltato.business.exercise.dto.BookDto;
import net.weltato.business.exercise.dto.EditionDto;
import net.weltato.business.exercise.dto.ExerciseAnswerDto;
import net.weltato.business.exercise.dto.ExerciseAnswerWarpDto;
import net.weltato.business.exercise.dto.ExerciseDetailDto;
import net.weltato.business.exercise.dto.ExerciseDto;
import net.weltato.business.exercise.dto.HistoryMonthDto;
import net.weltato.business.exercise.dto.HistoryStatisDto;
import net.weltato.business.exercise.dto.NavigationDto;
import net.weltato.business.exercise.dto.NodeDto;
import net.weltato.business.exercise.dto.SubjectDto;
import net.weltato.business.exercise.dto.SubjectStatisDto;
import net.weltato.business.exercise.dto.TermDto;
import net.weltato.business.exercise.dto.UserNavigationDiffDto;
import net.weltato.business.exercise.entity.DegreeDto;
import net.weltato.business.exercise.entity.ExerciseContrastEntity;
import net.weltato.business.exercise.entity.ExerciseEntity;
import net.weltato.business.exercise.param.ExerciseAddForm;
import net.weltato.business.exercise.param.ExerciseQueryForm;
import net.weltato.business.exercise.param.HistoryAddForm;
import net.weltato.business.exercise.param.NavigationDiffParam;
import net.weltato.business.exercise.param.NavigationQueryForm;
import net.weltato.business.exercise.param.UserTermForm;
import net.weltato.business.exercise.util.ExerciseCacheUtil;
import net.weltato.business.matching.param.QuestionStatisQueryParam;
import net.weltato.business.matching.service.IQuestionStatisBaseService;
import net.weltato.common.paper.dto.PaperDto;
import net.weltato.common.paper.service.IPaperPortalService;
import net.weltato.common.question.QuestionThirdpartyConfig;
import net.weltato.common.question.dto.NavigationEndDto;
import net.weltato.common.question.dto.QuestionDetailDto;
import net.weltato.common.question.param.ExerciseQuesitonForm;
import net.weltato.common.question.param.NavigationEndUpdateParam;
import net.weltato.common.question.param.ThirdpartySubmitParam;
import net.weltato.common.question.param.ThirdpartySummaryQueryForm;
import net.weltato.common.question.param.UserInfoForm;
import net.weltato.common.question.service.INavigationEndBaseService;
import net.weltato.integration.dto.ThirdpartyKnowledgeDto;
import net.weltato.integration.enums.TermTypeEnum;
import net.weltato.integration.enums.ThirdpartTypeEnum;
import net.weltato.integration.param.IntegationBaseParam;
import net.weltato.integration.service.INavigationContrastBaseService;
import net.weltato.integration.service.IThirdpartyKnowledgeBaseService;
import net.weltato.integration.util.ThirdpartyConfigUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ExerciseService implements IExerciseService {
	private static final Logger log = LoggerFactory.getLogger(ExerciseService.class);

	@Autowired
	private ResultBaseService resultBaseService;
	@Autowired
	private IQuestionStatisBaseService questionStatisBaseService;
	@Autowired
	private SmallAnswerBaseService smallAnswerBaseService;

	@Autowired
	SmallExerciseBaseService smallExerciseBaseService;
	@Autowired
	ExerciseContrastBaseService exerciseContrastBaseService;
	@Autowired
	SmallQuestionRelateBaseService smallQuestionRelateBaseService;
	@Autowired
	RedisDao redisDao;
	@Autowired
	IPaperPortalService paperPortalService;
	@Autowired
	NavigationService navigationService;
	@Autowired
	INavigationContrastBaseService navigationContrastBaseService;
	@Autowired
	QuestionThirdpartyConfig questionThirdpartyConfig;

	@Autowired
	INavigationEndBaseService navigationEndBaseService;

	@Autowired
	ExerciseCommonBizService exerciseCommonBizService;

	@Autowired
	IThirdpartyKnowledgeBaseService thirdpartyKnowledgeBaseService;

	/**
	 * 统计学科练习情况
	 *
	 * @param param
	 * @return
	 */
	public SubjectStatisDto statisticsSubjectExercise(UserTermForm param) {

		// Passes the form straight through with no id checks, unlike the lookups below it.
		return smallExerciseBaseService.statisticsSubjectExercise(param);
	}

	@Override
	public List<TermDto> getTerms() {
		return navigationService.getTerms();
	}

	@Override
	public List<SubjectDto> getTermSubject(long termId) {
		// Ids of zero or below are rejected with a parameter exception before any lookup runs.
		if (termId <= 0) throw ExceptionUtil.pEx("学段id不能小于1", termId);
		return navigationService.getTermSubject(termId);
	}

	@Override
	public List<EditionDto> getEdition(long termId, long subjectId, int thirdpartyType) {
		if (termId <= 0) throw ExceptionUtil.pEx("学段id不能小于1", termId);
		if (subjectId <= 0) throw ExceptionUtil.pEx("学科id不能小于1", subjectId);
		// Only termId and subjectId are checked, and thirdpartyType is passed as given.
		return navigationService.getEdition(termId, subjectId, thirdpartyType);
	}

	@Override
	public List<BookDto> getBook(long editionId, Integer thirdpartyType) {
		// thirdpartyType may be null here and is forwarded unchecked.
		if (editionId <= 0) throw ExceptionUtil.pEx("editionId不能小于1", editionId);
		return navigationService.getBook(editionId, thirdpartyType);
	}

	@Override
	public List<NavigationDto> getBookContent(long userId, long bookId) {
		if (userId <= 0) throw ExceptionUtil.pEx("userId不能小于1", userId);
		if (bookId <= 0) throw ExceptionUtil.pEx("bookId不能小于1", bookId);
		List<NavigationDto> list = navigationService.getBookContent(bookId);
		if (!Util.isEmpty(list)) {
			// The first top-level node's tfcode is used as the navigation code for the user's
			// mastery lookup.
			String navigationCode = list.get(0).getTfcode();
			List<DegreeDto> dtoList = smallExerciseBaseService.getMastryDegree(userId, navigationCode);
			// Collectors.toMap throws IllegalStateException if two degrees share a navigation
			// code, and throws NullPointerException on a null value.
			Map<String, DegreeDto> map = dtoList.stream().collect(Collectors.toMap(DegreeDto::getNavigationCode, p -> p));

			this.updateNavigationMastryGreenWithLoop(map, list);
		}
		return list;
	}

	/**
	 * Walks the tree depth-first and sets each node's mastery degree when its tfcode is in the
	 * map. Nodes with no entry keep whatever degree they already had. An empty list stops the
	 * recursion at leaves.
	 */
	private void updateNavigationMastryGreenWithLoop(Map<String, DegreeDto> map, List<NavigationDto> list) {

		if (Util.isEmpty(list)||Util.isEmpty(map)) return;
		list.stream().forEach(p -> {
			if (map.keySet().contains(p.getTfcode())) {
				p.setMasteryDegree(map.get(p.getTfcode()).getDegree());
			}
			updateNavigationMastryGreenWithLoop(map, p.getChildren());
		});

	}

	@Override
	public float getDiffValForNextExercise(long userId, String navigationCode) {
		if (userId <= 0) throw ExceptionUtil.pEx("userId不能小于1", userId);
		if (Util.isEmpty(navigationCode)) throw ExceptionUtil.pEx("navigationCode不能为null", navigationCode);
		return smallExerciseBaseService.getDiffValForNextExercise(userId, navigationCode);
	}

	@Override
	public Object getUserNavigationHistory(ExerciseQueryForm param) {

		// Reads the code that setUserNavigationHistory stored for this user, term and subject. It
		// returns an empty string rather than null when nothing is cached, so callers get either
		// "" or a map.
		String code = ExerciseCacheUtil.getUserNavigationHistory(redisDao, param.getUserId(), param.getTermId(), param.getSubjectId());
		if (Util.isEmpty(code)) return "";
		Map<String, Object> result = new HashMap<>();
		Map<String, Object> current = navigationService.getBookInfo(code);
		result.putAll(current);
		// The first ten characters of a navigation code identify its book. A 14-character code
		// therefore gets its book fields from a lookup of code.substring(0, 10). A 10-character
		// code is the book itself, and a shorter code gets no book fields.
		if (code.length() > 10) {
			Map<String, Object> book = navigationService.getBookInfo(code.substring(0, 10));
			result.put("bookId", book.get("id"));
			result.put("bookCode", book.get("code"));
			result.put("bookName", book.get("name"));

		} else if (code.length() == 10) {

			result.put("bookId", current.get("id"));
			result.put("bookCode", current.get("code"));
			result.put("bookName", current.get("name"));
		}
		return result;
	}

	@Override
	public void setUserNavigationHistory(HistoryAddForm param) {
		// Writes the cache entry that getUserNavigationHistory reads back under the same user,
		// term and subject.
		ExerciseCacheUtil.setUserNavigationHistory(redisDao, param.getUserId(), param.getTermId(), param.getSubjectId(), param.getNavigationCode());
	}

	@Override
	public ExerciseDetailDto createNextExericse(ExerciseAddForm form) throws BusinessException {

		// Unlike the third-party variant below, this one does not change the form or filter the
		// result.
		return smallExerciseBaseService.createNextExericse(form);
	}

	
	@Override
	public ExerciseDetailDto createNextExericseWithThirdparty(ExerciseQuesitonForm form) throws BusinessException {
		// A code longer than 8 characters is looked up as a navigation node, and its term, subject
		// and knowledge flag overwrite the form's values. A shorter code is looked up as a
		// third-party id under the YOUDAO type. That branch only ever sets knowledge to true, and
		// term and subject stay as the caller sent them.
		if (form.getNavigationCode().length() > 8) {
			List<NodeDto> nodes = navigationService.queryByCodes(new String[]{form.getNavigationCode()});
			if (!Util.isEmpty(nodes)) {
				NodeDto dto = nodes.get(0);
				form.setTermId(dto.getTermId());
				form.setSubjectId(dto.getSubjectId());
				form.setKnowledge(dto.isKnowledge());
			}
		}
		else
		{
			List<ThirdpartyKnowledgeDto> list=thirdpartyKnowledgeBaseService.listByThirdIds(Arrays.asList(new String[]{form.getNavigationCode()}),ThirdpartTypeEnum.YOUDAO_QUESTION.getIntKey());
			if(!Util.isEmpty(list)){
				form.setKnowledge(true);
			}
		}
		// The form must be filled before this call, because the subject check below reads the
		// possibly overwritten subject id.
		ExerciseDetailDto respExerciseDetail = smallExerciseBaseService.createNextExericseWithThirdparty(form);

		//学科id为3时,去掉菁优网返回的完型填空题
		if (form.getSubjectId() == 3
				&& form.getThirdpartyType() == ThirdpartTypeEnum.JYEOO_QUESTION.getIntKey()) {
			List<QuestionDetailDto> questionList = respExerciseDetail.getQuestionList();
			if (questionList != null && questionList.size() > 0) {
				// Removal goes through the iterator so the list can shrink during the loop.
				Iterator<QuestionDetailDto> it = questionList.iterator();
				int k = 0;
				while (it.hasNext()) {
					QuestionDetailDto dto = it.next();
					if ("wanxingtiankong".equals(dto.getTypeCode())) {
						log.info("createNextExericseWithThirdparty-菁优网返回试题删除完型填空,id={}", dto.getId());
						it.remove();
						k++;
					}
				}
				int questionNumber = respExerciseDetail.getQuestionNumber();
				// The count is reduced by the number of items removed, not reset to the list size.
				// For example, a reported 10 with 2 cloze items removed becomes 8.
				respExerciseDetail.setQuestionNumber(questionNumber - k);
			}
		}
		return respExerciseDetail;
	}

	/**
	 * param and contentFinalFlag do not affect the result.
	 */
	@Override
	public ExerciseDetailDto getExerciseById(IntegationBaseParam param, long exerciseId, boolean contentFinalFlag) {
		ExerciseDetailDto exerciseDetailDto = null;
		exerciseDetailDto = exerciseCommonBizService.getExerciseDetailDto(exerciseId);
		return exerciseDetailDto;
	}


	/**
	 * Gives the same result as the overload above; smallFlag, param and contentFinalFlag are
	 * ignored.
	 */
	@Override
	public ExerciseDetailDto getExerciseById(IntegationBaseParam param, long exerciseId, boolean contentFinalFlag, boolean smallFlag) {
		ExerciseDetailDto exerciseDetailDto = null;
		exerciseDetailDto = exerciseCommonBizService.getExerciseDetailDto(exerciseId);
		return exerciseDetailDto;
	}


	@SuppressWarnings ("ALL")
	@Deprecated
	@Override
	public boolean subAnswer(IntegationBaseParam param, List<AnswerDto> answers) {
		// An empty batch returns false. The whole batch is stored against the first answer's
		// exercise id.
		if (Util.isEmpty(answers)) return false;
		long exerciseId = answers.get(0).getExerciseId();
		ExerciseDetailDto dto = getExerciseById(param, exerciseId, false);
		return smallAnswerBaseService.batchAddAnswers(dto, answers);
	}

	@Override
	public boolean subAnswerForExercise(IntegationBaseParam param, ExerciseAnswerDto p) {
		if (!Util.isEmpty(p)) {
			ExerciseDto exerciseDto = smallExerciseBaseService.get(p.getExerciseId());
			ThirdpartySubmitParam thirdpartySubmitParam = null;
			// Only types whose key is greater than ZHL_QUESTION's get a third-party submit
			// parameter. If no contrast record exists, thirdpartySubmitParam stays null and only
			// local answers are stored.
			if (ThirdpartTypeEnum.ZHL_QUESTION.getIntKey() < exerciseDto.getThirdpartyType()) {
				//thirdparty answers add
				param.setThirdpartyType(exerciseDto.getThirdpartyType());
				ExerciseContrastEntity entity = exerciseContrastBaseService.queryContrastRecordExercise(p.getExerciseId(), exerciseDto.getThirdpartyType());
				if (!Util.isEmpty(entity)) {
					String thirdpartyExamId = entity.getThirdpartyId();
					thirdpartySubmitParam = new ThirdpartySubmitParam();
					BeanUtil.copyProperties(param, thirdpartySubmitParam);
					thirdpartySubmitParam.setExerciseId(exerciseDto.getId());
					thirdpartySubmitParam.setThirdpartyExamId(thirdpartyExamId);
				}
			}
			ExerciseDetailDto dto = getExerciseById(param, p.getExerciseId(), false, true);

			// The workId from the stored exercise is put on the detail, so batchAddAnswersFinal
			// receives it with the answers.
			dto.setWorkId(exerciseDto.getWorkId());
			return smallAnswerBaseService.batchAddAnswersFinal(dto, p.getAnswerList(), p.getTotalUsedTime(), thirdpartySubmitParam,p.getClassId());
		}
		return false;
	}

	@Override
	public List<AnswerDto> getUserAnswers(long exerciseId, long userId) {
		if (userId <= 0) throw ExceptionUtil.pEx("userId不能小于1", userId);
		if (exerciseId <= 0) throw ExceptionUtil.pEx("exerciseId不能小于1", exerciseId);
		return smallAnswerBaseService.getUserAnswers(exerciseId, userId);
	}

	@Override
	public ExerciseAnswerDto getUserAnswersInfo(long exerciseId, long userId) {

		ExerciseAnswerWarpDto dto = smallAnswerBaseService.getUserAnswersInfo(exerciseId, userId);
		ExerciseEntity entity = smallExerciseBaseService.getExerciseEntity(exerciseId);
		dto.setThirdpartyType(Util.isEmpty(entity) ? null : entity.getThirdpartyType());
		// Integer.valueOf(...).equals gives false when the type is null, for example when no
		// exercise entity was found, so reportMark is true only for MOTK_QUESTION exercises.
		dto.setReportMark(Integer.valueOf(ThirdpartTypeEnum.MOTK_QUESTION.getIntKey()).equals(dto.getThirdpartyType()));

		return dto;
	}

	@Override
	public HistoryStatisDto getHistoryStatis(ExerciseQueryForm form) {
		// The message mentions a minimum of 1, but the check only rejects an empty classId.
		if (Util.isEmpty(form.getClassId())) throw ExceptionUtil.pEx("classId不能小于1", form);
		return resultBaseService.getHistoryStatis(form);
	}

	@Override
	public Page<HistoryMonthDto> getHistoryMonthStatisPage(ExerciseQueryForm form, Page page) {

		return resultBaseService.getHistoryMonthStatisPage(form, page);
	}

	@Override
	public List<NodeDto> queryNavigationByCodes(NavigationQueryForm form) {
		return navigationService.queryByCodes(form.getCodes());
	}

	@Override
	public UserNavigationDiffDto queryNavigationDiff(NavigationDiffParam param) {
		List<NodeDto> list = navigationService.queryByCodes(new String[]{param.getNavigationCode()});
		// An unknown navigation code fails here before the difficulty lookup.
		if (Util.isEmpty(list)) throw new BusinessException("找不到对应的导航");

		UserNavigationDiffDto dto = new UserNavigationDiffDto();
		// Fields from the parameter are copied first; name and diff are then set from the node
		// lookup and the exercise service.
		BeanUtil.copyProperties(param, dto);
		dto.setName(list.get(0).getName());
		dto.setDiff(smallExerciseBaseService.getDiffValForNextExercise(param.getCurrentUserId(), param.getNavigationCode()));
		return dto;
	}

	@Override
	public Object getEvaluateResult(ThirdpartySummaryQueryForm form) {
		// Third-party configuration must be written onto the form before delegating.
		ThirdpartyConfigUtil.fillThirdpartConfig(form, questionThirdpartyConfig);
		return smallExerciseBaseService.getEvaluateResult(form);
	}

	@Override
	public List<QuestionDetailDto> updateQuestionUseNumber(List<QuestionDetailDto> list) {
		if (!Util.isEmpty(list)) {
			// Items are updated in place on a parallel stream, so queryQuestionFormCount runs
			// concurrently. Null items and items with an empty id are skipped. The same list
			// instance is returned.
			list.parallelStream().filter(p -> !Util.isEmpty(p) && !Util.isEmpty(p.getId())).forEach(p -> {
				QuestionStatisQueryParam queryParam = new QuestionStatisQueryParam();
				queryParam.setQuestionId(p.getId());
				queryParam.setThirdpartyType(p.getThirdpartyType());

				p.setUseNumber(questionStatisBaseService.queryQuestionFormCount(queryParam));
			});
		}
		return list;
	}

	/**
	 * 根据导航生成试卷
	 *
	 * @param param
	 * @return
	 */
	@Override
	public PaperDto createPaperFromMtk(ExerciseQuesitonForm param, String termSubject) {

		//根据导航编码查出名字
		List<NodeDto> nodeDtos = navigationService.queryByCodes(new String[]{param.getNavigationCode()});
		// Returns null in three cases: the navigation code is unknown, the portal throws a
		// BusinessException with message 暂无数据, or the portal returns an empty paper. Any other
		// BusinessException is rethrown.
		if (Util.isEmpty(nodeDtos)) {
			return null;
		}
		param.setName(nodeDtos.get(0).getName());
		PaperDto paperFromMtk = null;
		try {
			paperFromMtk = paperPortalService.createPaperFromMtk(param);
		} catch (BusinessException e) {
			if ("暂无数据".equals(e.getMessage())) {
				return null;
			} else {
				throw e;
			}
		}
		if (Util.isEmpty(paperFromMtk)) {
			return null;
		}

		// This runs only after a paper was created. The end record for termSubject then holds this
		// navigation code, which autoCreatePaper later passes as endCode.
		navigationEndBaseService.replaceInfo(this.getNavigationEndUpdateParam(param.getNavigationCode(), termSubject));

		return paperFromMtk;
	}

	/**
	 * Builds an end-record parameter with fixed id and creator values of 1. Create and update time
	 * each come from a separate call for the current time.
	 */
	public NavigationEndUpdateParam getNavigationEndUpdateParam(String navigationCode, String termSubject) {
		NavigationEndUpdateParam param = new NavigationEndUpdateParam();
		param.setId(1L);
		param.setNavigationCode(navigationCode);
		param.setTermSubject(termSubject);
		param.setCreaterId(1L);
		param.setCreateTime(DateUtil.nowDateTimeString());
		param.setUpdateTime(DateUtil.nowDateTimeString());
		return param;
	}


	/**
	 * Builds a MOTK question form for a generated paper, using the user id, the user's name and
	 * the navigation code.
	 */
	private ExerciseQuesitonForm getExerciseQuesitonForm(String code,long userId,String fullName){

		ExerciseQuesitonForm exerciseQuesitonForm=new ExerciseQuesitonForm();
		exerciseQuesitonForm.setCurrentUserId(userId);
		exerciseQuesitonForm.setCurrentUserTrueName(fullName);
		exerciseQuesitonForm.setCurrentRoleId(2L);
		exerciseQuesitonForm.setNavigationCode(code);
		// The subject code is read from characters 4 to 7 and the term code from characters 2 to
		// 3. Codes shorter than 8 characters throw StringIndexOutOfBoundsException.
		exerciseQuesitonForm.setSubjectId(SubjectEnum.getSubjectByCode(code.substring(4,8)).intKey());
		exerciseQuesitonForm.setTermId(Long.parseLong(TermTypeEnum.getEnum(code.substring(2,4)).key()));
		exerciseQuesitonForm.setThirdpartyType(ThirdpartTypeEnum.MOTK_QUESTION.getIntKey());
		//给题库需要设置的值
		ThirdpartyConfigUtil.fillThirdpartConfig(exerciseQuesitonForm, questionThirdpartyConfig);

		return exerciseQuesitonForm;
	}

	public void autoCreatePaper(UserInfoForm userInfoForm){
		String term=TermTypeEnum.getEnumWithKey(userInfoForm.getTermId()).value();
		// A supplied subject code wins; otherwise the code is looked up from subjectId. The term
		// value and subject code are joined into the termSubject key.
		String subject=!Util.isEmpty(userInfoForm.getSubjectCode())?userInfoForm.getSubjectCode():SubjectEnum.getEnumWithKey(userInfoForm.getSubjectId()).code();
		String termSubject=term+subject;
		NavigationEndDto navigationEndDto = navigationEndBaseService.getByParam(termSubject);
		// With no stored end record, "0" is passed as the end code.
		String endCode = "0";
		if(!Util.isEmpty(navigationEndDto)){
			endCode = navigationEndDto.getNavigationCode();
		}
		List<String> navigationCodes = navigationContrastBaseService.queryAllNavigationCode(ThirdpartTypeEnum.MOTK_QUESTION.getIntKey(),endCode,termSubject);

		// Each code is handled in order. Every successful createPaperFromMtk call moves the stored
		// end code to that navigation code.
		for (String code : navigationCodes) {
			ExerciseQuesitonForm exerciseQuesitonForm=getExerciseQuesitonForm(code,userInfoForm.getUserId(),userInfoForm.getFullName());
			createPaperFromMtk(exerciseQuesitonForm,termSubject);
		}
	}

	/**
	 * 为每个用户自动生成试卷
	 * @param userList
	 */
	public void autoCreatePapers(List<UserInfoForm> userList){
		// Users are processed one after another. An exception from any user stops the loop and
		// skips the updateZeroSuggestTime call.
		for (UserInfoForm userInfoForm : userList) {
			autoCreatePaper(userInfoForm);
		}
		// Runs once, after all users.
		paperPortalService.updateZeroSuggestTime();
	}

	@Override
	public Object getUserAnswersInfoWithQuestion(IntegationBaseParam param, long exerciseId, long userId) {
		ExerciseAnswerWarpDto dto = smallAnswerBaseService.getUserAnswersInfo(exerciseId, userId);
		ExerciseDetailDto detailDto=smallExerciseBaseService.getExerciseById(param,exerciseId,false);
		// Questions and type are copied from the exercise detail. When no detail is found, both
		// are null, and reportMark is then false.
		dto.setQuestionList(Util.isEmpty(detailDto) ? null : detailDto.getQuestionList());
		dto.setThirdpartyType(Util.isEmpty(detailDto) ? null : detailDto.getThirdpartyType());
		dto.setReportMark(Integer.valueOf(ThirdpartTypeEnum.MOTK_QUESTION.getIntKey()).equals(dto.getThirdpartyType()));

		// Filtering depends on the caller's thirdpartyType parameter, not on the type stored with
		// the exercise.
		if(param.getThirdpartyType()==ThirdpartTypeEnum.JYEOO_QUESTION.getIntKey()) {
			List<QuestionDetailDto> questionList = dto.getQuestionList();
			if (questionList != null && questionList.size() > 0) {
				//只处理学科id为3的试题,去掉菁优网返回的完型填空题
				if(questionList.get(0).getSubjectId()!=3) return dto;
				Iterator<QuestionDetailDto> it = questionList.iterator();
				while (it.hasNext()) {
					QuestionDetailDto detaildto = it.next();
					if ("wanxingtiankong".equals(detaildto.getTypeCode())) {
						log.info("getUserAnswersInfoWithQuestion-菁优网返回的解析删除完型填空,id={}", detaildto.getId());
						it.remove();
					}
				}
			}
		}

		return dto;
	}
}
