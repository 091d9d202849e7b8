/*
 * Serves the HTTP endpoints under "exercise" for quick practice: the term, subject, edition and
 * book lookups, navigation history, creating the next exercise, fetching exercises, submitting
 * answers, and statistics. Most handlers pass their request arguments straight to ExerciseService.
 * Several handlers first build an IntegationBaseParam from the session user's term and the shared
 * third-party question config. Four of the lookup handlers are cached in one Spring cache
 * namespace under method-specific keys.
 */
package net.weltato.work.controller.exercise;

import com.we.base.user.dto.UserDetailDto;
import com.we.core.common.util.BeanUtil;
import com.we.core.common.util.Util;
import com.we.core.db.page.Page;
import com.we.service.TermSubjectCacheService;
import com.we.service.UserCacheService;
import com.we.sso.client.util.SessionLocal;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.weltato.business.exercise.dto.AnswerDto;
import net.weltato.business.exercise.dto.BookDto;
import net.weltato.business.exercise.dto.EditionDto;
import net.weltato.business.exercise.dto.ExerciseAnswerDto;
import net.weltato.business.exercise.param.ExerciseAddForm;
import net.weltato.business.exercise.param.ExerciseQueryForm;
import net.weltato.business.exercise.param.HistoryAddForm;
import net.weltato.business.exercise.param.NavigationDiffParam;
import net.weltato.business.exercise.param.UserTermForm;
import net.weltato.business.exercise.service.ExerciseCommonBizService;
import net.weltato.business.exercise.service.ExerciseService;
import net.weltato.common.question.QuestionThirdpartyConfig;
import net.weltato.common.question.param.ExerciseQuesitonForm;
import net.weltato.common.question.param.ThirdpartySummaryQueryForm;
import net.weltato.integration.param.IntegationBaseParam;
import net.weltato.integration.util.ThirdpartyConfigUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("exercise")
public class QuickExerciseController {

	@Autowired
	UserCacheService userCacheService;
	
	@Autowired
	TermSubjectCacheService termSubjectCacheService;

	@Autowired
	ExerciseService exerciseService;
	
	@Autowired ExerciseCommonBizService exerciseCommonBizService;

	/**
	 * Several handlers read the third-party type from this config on each request, and
	 * createNextExericse switches to the third-party path when that type is above 1.
	 */
	@Autowired
	QuestionThirdpartyConfig questionThirdpartyConfig;

	@ResponseBody
	@RequestMapping(value = "statisticsSubject")
	public Object statisticsSubjectExercise(UserTermForm form) {
		// When Util.isEmpty reports the bound form as empty, no statistics are queried and the
		// response body is null.
		if (Util.isEmpty(form)) {
			return null;
		}
		return exerciseService.statisticsSubjectExercise(form);
	}

	/**
	 * Shared by getTerms, getTermSubject, getEditionAndBook and getEdition, so each key carries a
	 * distinct prefix to keep their entries apart in this one cache.
	 */
	private static final String CACHE_NAMESPACE = "navigation#60*30";
	
	@ResponseBody
	@RequestMapping(value = "terms")
	@Cacheable(value = CACHE_NAMESPACE, key = "'getTerms'")
	public Object getTerms() {
		return exerciseService.getTerms();
	}

	@ResponseBody
	@RequestMapping(value = "termSubjects")
	@Cacheable(value = CACHE_NAMESPACE, key = "'getTermSubject'.concat(#termId)")
	public Object getTermSubject(long termId) {
		// Cached per term, so termId 3 is stored under the key "getTermSubject3".
		return exerciseService.getTermSubject(termId);
	}
	
	@ResponseBody
	@RequestMapping(value = "editionAndBook")
	@Cacheable(value = CACHE_NAMESPACE, key = "'editionAndBook_'.concat(#termId).concat('_').concat(#subjectId)")
	public Object getEditionAndBook(long termId , long subjectId) {
		// Stays null when the service returns no editions, so the client then receives null rather
		// than an empty list.
		List<Map> listMap = null;
		List<EditionDto> list = exerciseService.getEdition(termId, subjectId,
				 questionThirdpartyConfig.getQuestionThirdpartyType());
		if (!Util.isEmpty(list)) {
			listMap = new ArrayList<>();
			List<BookDto> books = null;
			Iterator<EditionDto> iterator = list.iterator();
			while (iterator.hasNext()) {
				EditionDto next = iterator.next();
				// Makes one getBook call per edition, so response time grows with the number of
				// editions. For termId 3 and subjectId 7 the whole combined result is cached under
				// "editionAndBook_3_7".
				books = exerciseService.getBook(next.getId(), questionThirdpartyConfig.getQuestionThirdpartyType());
				// The edition is turned into a map so that its book list can be attached under the
				// extra "books" key that EditionDto itself does not have.
				Map map = BeanUtil.obj2Map(next);
				map.put("books", books);
				listMap.add(map);
			}
		}
		return listMap;
	}
	@ResponseBody
	@RequestMapping(value = "editions")
	@Cacheable(value = CACHE_NAMESPACE, key = "'getEdition4Exercise'+#termId+'_'+#subjectId")
	public Object getEdition(long termId, long subjectId) {
		// Cached under a key built without a separator after the prefix, e.g. termId 3 and
		// subjectId 7 give "getEdition4Exercise3_7".
		return exerciseService.getEdition(termId, subjectId,
				questionThirdpartyConfig.getQuestionThirdpartyType());
	}

	@ResponseBody
	@RequestMapping(value = "books")
	public Object getBook(long editionId) {
		return exerciseService.getBook(editionId, questionThirdpartyConfig.getQuestionThirdpartyType());
	}

	@ResponseBody
	@RequestMapping(value = "bookContents")
	public Object getBookContent(long userId, long bookId) {
		return exerciseService.getBookContent(userId, bookId);
	}

	@ResponseBody
	@RequestMapping(value = "diffForNext")
	public Object getDiffValForNextExercise(long userId, String navigationCode) {
		return exerciseService.getDiffValForNextExercise(userId, navigationCode);
	}

	@ResponseBody
	@RequestMapping(value = "navigation-diff")
	public Object queryNavigationDiffForUser(NavigationDiffParam param) {
		return exerciseService.queryNavigationDiff(param);
	}

	@ResponseBody
	@RequestMapping(value = "userNavigationHistory")
	public Object getUserNavigationHistory(ExerciseQueryForm form) {
		return exerciseService.getUserNavigationHistory(form);
	}

	@ResponseBody
	@RequestMapping(value = "userNavigationHistory", method = RequestMethod.POST)
	public Object setUserNavigationHistory(@RequestBody HistoryAddForm form) {
		exerciseService.setUserNavigationHistory(form);
		// Echoes the navigation code from the request body back to the caller instead of a service
		// result.
		return form.getNavigationCode();
	}

	@ResponseBody
	@RequestMapping(value = "/createNextExericse", method = RequestMethod.POST)
	public Object createNextExericse(@RequestBody ExerciseAddForm form) throws Exception {
		if (Util.isEmpty(form.getNumber())) {
			// A request that leaves number empty is given a default of 5.
			form.setNumber(5);
		}
		// Config types above 1 take the third-party path and build a separate question form.
		// Otherwise the original form, now holding its number, goes to the local
		// createNextExericse.
		if (!Util.isEmpty(questionThirdpartyConfig)
				&& questionThirdpartyConfig.getQuestionThirdpartyType().intValue() > 1) {
			// 走第三方
			long userId = form.getUserId();
			ExerciseQuesitonForm questionForm = new ExerciseQuesitonForm();
			// Copies the matching properties first, then sets avgDiff by hand from diff, because
			// the two forms name that value differently.
			BeanUtil.copyProperties(form, questionForm);
			questionForm.setAvgDiff(form.getDiff());
			questionForm.setThirdpartyType(this.questionThirdpartyConfig.getQuestionThirdpartyType());

			// 填充当前用户信息
			questionForm.setCurrentUserId(userId);
			// User details, term and role are looked up for the userId in the request body, not
			// for the session user, and the detail DTO is dereferenced without a check.
			UserDetailDto userDto = userCacheService.getUserDetailDto(userId);
			questionForm.setTermId(termSubjectCacheService.getUserTermId(userId));
			questionForm.setCurrentRoleId(new Long(userCacheService.getUserRoleId(userId)));
			questionForm.setCurrentUserTrueName(userDto.getFullName());
			questionForm.setNumber(form.getNumber());
			//填充配置
			questionForm = ThirdpartyConfigUtil.fillThirdpartConfig(questionForm, this.questionThirdpartyConfig);
			return exerciseService.createNextExericseWithThirdparty(questionForm);
		}
		return exerciseService.createNextExericse(form);
	}

	@ResponseBody
	@RequestMapping(value = "exercise/{exerciseId}")
	public Object getExerciseByIdPath(@PathVariable("exerciseId") long exerciseId,boolean contentFinalFlag) {
		// Builds the same parameter as getExerciseById, but the exercise id comes from the URL
		// path instead of a request parameter.
		IntegationBaseParam param = new IntegationBaseParam();
		param.setThirdpartyType(questionThirdpartyConfig.getQuestionThirdpartyType());
		// The term comes from the logged-in session user, so this call needs
		// SessionLocal.getUser() to return a user.
		param.setTermId(termSubjectCacheService.getUserTermId(SessionLocal.getUser().getId()));
		ThirdpartyConfigUtil.fillThirdpartConfig(param, questionThirdpartyConfig);
		return exerciseService.getExerciseById(param,exerciseId, contentFinalFlag);
	}
	
	@ResponseBody
	@RequestMapping(value = "/exerciseById")
	public Object getExerciseById(long exerciseId,boolean contentFinalFlag) {
		IntegationBaseParam param = new IntegationBaseParam();
		param.setTermId(termSubjectCacheService.getUserTermId(SessionLocal.getUser().getId()));
		param.setThirdpartyType(questionThirdpartyConfig.getQuestionThirdpartyType());
		ThirdpartyConfigUtil.fillThirdpartConfig(param, questionThirdpartyConfig);
		return exerciseService.getExerciseById(param,exerciseId, contentFinalFlag);
	}
	
	@Deprecated
	@ResponseBody
	@RequestMapping(value = "subAnswer", method = RequestMethod.POST)
	public Object subAnswer(@RequestBody List<AnswerDto> answers) {
		// Unlike the other handlers that build this parameter, this one sets no term and no
		// third-party type, only the config fields.
		IntegationBaseParam param =new IntegationBaseParam();
		ThirdpartyConfigUtil.fillThirdpartConfig(param, questionThirdpartyConfig);
		return exerciseService.subAnswer(param,answers);
	}
	
	@ResponseBody
	@RequestMapping(value = "sub-answer", method = RequestMethod.POST)
	public Object subAnswerInfo(@RequestBody ExerciseAnswerDto answerDto) {
		// Passes the whole third-party config object to the common biz service, which does any
		// config filling itself.
		return exerciseCommonBizService.subAnswer(questionThirdpartyConfig,answerDto);
	}

	@ResponseBody
	@RequestMapping(value = "answers")
	public Object getUserAnswers(long exerciseId, long userId) {
		return exerciseService.getUserAnswers(exerciseId, userId);
	}
	
	@ResponseBody
	@RequestMapping(value = "answers-info")
	public Object getUserAnswersInfo(long exerciseId, long userId) {
		return exerciseService.getUserAnswersInfo(exerciseId, userId);
	}
	

	@ResponseBody
	@RequestMapping(value = "student-answers-info")
	public Object getUserAnswersInfoWithQuestion(long exerciseId, long userId) {
		IntegationBaseParam param = new IntegationBaseParam();
		// The term is taken from the session user, not from the userId parameter, so it belongs to
		// whoever is viewing the answers.
		param.setTermId(termSubjectCacheService.getUserTermId(SessionLocal.getUser().getId()));
		param.setThirdpartyType(questionThirdpartyConfig.getQuestionThirdpartyType());
		ThirdpartyConfigUtil.fillThirdpartConfig(param, questionThirdpartyConfig);
		return exerciseService.getUserAnswersInfoWithQuestion(param,exerciseId, userId);
	}

	@ResponseBody
	@RequestMapping(value = "userStatis")
	public Object getHistoryStatis(ExerciseQueryForm form) {
		return exerciseService.getHistoryStatis(form);
	}

	@ResponseBody
	@RequestMapping(value = "userMonthStatis")
	public Object getHistoryMonthStatis(ExerciseQueryForm form, Page page) {
		// The bound Page is passed through for the service to page the monthly statistics.
		return exerciseService.getHistoryMonthStatisPage(form, page);
	}

	@ResponseBody
	@RequestMapping(value = "/evaluate")
	public Object evaluate(ThirdpartySummaryQueryForm form) {
		// The third-party type is set before the config fill, in the same order that
		// createNextExericse uses.
		form.setThirdpartyType(this.questionThirdpartyConfig.getQuestionThirdpartyType());
		//填充配置
		ThirdpartyConfigUtil.fillThirdpartConfig(form, this.questionThirdpartyConfig);
		return exerciseService.getEvaluateResult(form);
	}

}
