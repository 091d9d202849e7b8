/*
 * Exposes HTTP endpoints under "navigation" that hand each request to NavigationServiceDubboImpl
 * and write its return value as the response body. The endpoints cover terms, subjects, editions,
 * books, book catalogs, lookups of nodes by code or id, the knowledge tree, and each user's
 * browsing history. Most reads of the textbook structure go through Spring's @Cacheable in the
 * shared CACHE_NAMESPACE cache. Lookups by code or id arrays, knowledge-tree calls and history
 * calls are not cached. Only getEditionAndBook does more than pass a call through: it attaches
 * each edition's books to that edition.
 */
package net.weltato.business.navigation;

import com.we.base.common.param.BaseParam;
import com.we.core.common.util.BeanUtil;
import com.we.core.common.util.ExceptionUtil;
import com.we.core.common.util.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.validation.Valid;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

import net.weltato.business.exercise.param.HistoryKnowledgeForm;
import net.weltato.business.exercise.param.HistoryNavigationForm;
import net.weltato.business.exercise.service.NavigationServiceDubboImpl;
import net.weltato.business.navigation.params.TermConditionForm;
import net.weltato.business.navigation.params.TermSubjectConditionForm;
import net.weltato.common.question.QuestionThirdpartyConfig;
import net.weltato.zhl.cloud.resource.dto.NodeBaseDto;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 *    教材信息接口(处理下游用户传过来的请求)
 */
@Controller
@RequestMapping("navigation")
public class NavigationController {

	/**
	 * Every endpoint delegates to this service; the controller keeps no state of its own between
	 * requests.
	 */
	@Autowired
	NavigationServiceDubboImpl navigationServiceDubbo;
	/**
	 * Read only by getEditionAndBook. Its cache key leaves out the third-party type, so once an
	 * entry is cached, a later change of type is not seen until that entry is gone.
	 */
	@Autowired
	QuestionThirdpartyConfig questionThirdpartyConfig;

	/**
	 * 获取学段数据
	 * 
	 * @return
	 */
	@ResponseBody
	@RequestMapping("terms")
	@Cacheable(value = CACHE_NAMESPACE, key = "'getTerms'")
	public Object getTerms() {
		// The key is a constant, so all callers share one cached entry.
		return navigationServiceDubbo.getTerms();
	}

	/**
	 * 根据学段id获取学科信息
	 * 
	 * @param form
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value = "termSubjects")
	@Cacheable(value = CACHE_NAMESPACE, key = "'getTermSubject'.concat(#form.termId)")
	public Object getTermSubject(TermConditionForm form) {
		// Gives one cache entry per termId.
		return navigationServiceDubbo.getDefaultTermSubject(form.getTermId());
	}

	/**
	 * 根据学段和学科获取版本数据
	 * 
	 * @param form
	 * @return
	 */
	@ResponseBody
	@RequestMapping("editions")
	@Cacheable(value = CACHE_NAMESPACE, key = "'getEdition'+#form.termId+'_'+#form.subjectId")
	public Object getEdition(TermSubjectConditionForm form) {
		// The key for termId 3 and subjectId 5 is "getEdition3_5". The underscore keeps 3/15
		// ("getEdition3_15") apart from 31/5 ("getEdition31_5").
		return navigationServiceDubbo.getDefaultEdition(form.getTermId(), form.getSubjectId());
	}

	/**
	 * 获取版本下的年级教材
	 * 
	 * @param editionId
	 * @return
	 */
	@ResponseBody
	@RequestMapping("books")
	@Cacheable(value = CACHE_NAMESPACE, key = "'getBook'+#editionId")
	public Object getBook(@NotNull(message = "版本id不能为空") @Min(value = 1, message = "版本id不能小于1") Long editionId) {
		// Stops a missing editionId with a message before the service is called.
		ExceptionUtil.checkEmpty(editionId, "教材code不能为空");
		return navigationServiceDubbo.getDefaultBook(editionId);
	}

	/**
	 * 获取版本及其下的教材列表
	 * 
	 * @param form
	 * @return
	 */
	@ResponseBody
	@RequestMapping("editionAndBook")
	@Cacheable(value = CACHE_NAMESPACE, key = "'getEditionAndBook'+#form.termId+'_'+#form.subjectId")
	public Object getEditionAndBook(TermSubjectConditionForm form) {
		// 按第三方来源类型查询版本及其教材
		List<NodeBaseDto> list = navigationServiceDubbo.getEdition(form.getTermId(), form.getSubjectId(),
				questionThirdpartyConfig.getQuestionThirdpartyType());

		// Stays null when the service finds no editions, so the caller gets null rather than an
		// empty list.
		List<Map> listMap = null;
		if (!Util.isEmpty(list)) {
			listMap = new ArrayList<Map>();
			// Holds one getBook result per edition, so n editions cost n+1 service calls when the
			// cache misses.
			List<NodeBaseDto> books = null;
			Iterator<NodeBaseDto> iterator = list.iterator();

			NodeBaseDto next;
			Map map;
			while (iterator.hasNext()) {
				next = iterator.next();
				// Uses the same third-party type as the edition query, so the books come from the
				// same source as their edition.
				books = navigationServiceDubbo.getBook(next.getId(),
						questionThirdpartyConfig.getQuestionThirdpartyType());
				// Turning the edition into a map lets "books" sit next to its own fields in the
				// response.
				map = BeanUtil.obj2Map(next);
				map.put("books", books);
				listMap.add(map);
			}
		}
		return listMap;
	}
	/**
	 * Caches the catalog once per bookId.
	 */
	@ResponseBody
	@RequestMapping("bookContents")
	@Cacheable(value = CACHE_NAMESPACE, key = "'getBookContent'+#bookId")
	public Object getBookContent(@NotNull(message = "教材id不能为空") @Min(value = 1, message = "教材id不能小于1") Long bookId) {
		// The message mentions a code, but the value checked here is the numeric bookId.
		ExceptionUtil.checkEmpty(bookId, "教材code不能为空");
		return navigationServiceDubbo.getBookContent(bookId);
	}

	/**
	 * Caches once per code string; this endpoint looks the catalog up by code, while
	 * getBookContent looks it up by numeric id.
	 */
	@ResponseBody
	@RequestMapping("code-bookContents")
	@Cacheable(value = CACHE_NAMESPACE, key = "'getBookContentByCode'+#navigationCode")
	public Object getBookContentByCode(@NotNull(message = "教材code不能为空") String navigationCode) {
		ExceptionUtil.checkEmpty(navigationCode, "教材code不能为空");
		return navigationServiceDubbo.getBookContentByCode(navigationCode);
	}

	/**
	 * 根据教材codes集合查询教材信息
	 * 
	 * @param codes
	 * @return
	 */
	@ResponseBody
	@RequestMapping("book-images")
	public Object bookImages(@NotNull(message = "教材code不能为空") String[] codes) {
		// Not cached: the results depend on the whole array, which makes no single key.
		ExceptionUtil.checkEmpty(codes, "教材code不能为空");
		return navigationServiceDubbo.queryBooksByCodes(codes);
	}

	/**
	 * 根据codes集合查询节点
	 * 
	 * @param codes
	 * @return
	 */
	@ResponseBody
	@RequestMapping("nodes")
	public Object nodes(@NotNull(message = "教材code不能为空") String[] codes) {
		// Also not cached; each call goes to the service.
		ExceptionUtil.checkEmpty(codes, "教材code不能为空");
		return navigationServiceDubbo.queryByCodes(codes);
	}

	/**
	 * 根据ids集合查询所有节点
	 * 
	 * @param ids
	 * @return
	 */
	@ResponseBody
	@RequestMapping("nodes-with-ids")
	public Object nodesWithIds(@NotNull(message = "节点id不能为空") String[] ids) {
		// The ids stay strings here and are passed on as received.
		ExceptionUtil.checkEmpty(ids, "节点id不能为空");
		return navigationServiceDubbo.queryByIds(ids);
	}

	/**
	 * 查询知识树的第一层节点
	 * 
	 * @param form
	 * @return
	 */
	@ResponseBody
	@RequestMapping("top-knowledge")
	public Object topKnowledge(TermSubjectConditionForm form) {
		// Not cached, unlike the edition lookups that take the same form.
		return navigationServiceDubbo.getTopKnowledge(form.getTermId(), form.getSubjectId());
	}

	/**
	 * 根据父节点找子节点
	 * 
	 * @param tfcode
	 * @return
	 */
	@ResponseBody
	@RequestMapping("child-knowledge")
	public Object childKnowledge(@Valid @NotNull(message = "节点code不能为空") String tfcode) {
		// tfcode names the parent node whose children are returned.
		ExceptionUtil.checkEmpty(tfcode, "节点code不能为空");
		return navigationServiceDubbo.getChildKnowledge(tfcode);
	}

	/**
	 * 获取用户知识树访问历史
	 * 
	 * @param form
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value = "user-history-knowledge", method = RequestMethod.GET)
	public Object getUserHistoryKnowledge(BaseParam form) {
		// History depends on the user, so it is read fresh on each call.
		return navigationServiceDubbo.queryUserHistoryKnowledge(form);
	}
	
	/**
	 * 设置用户知识树访问历史
	 * 
	 * @param form
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value = "user-history-knowledge", method = RequestMethod.POST)
	public Object setUserHistoryKnowledge(@RequestBody HistoryKnowledgeForm form) {
		// Exceptions from the save pass through to the caller; "success" is returned only when the
		// save returns.
		navigationServiceDubbo.saveUserHistoryKnowledge(form);
		return "success";
	}

	/**
	 * 获取用户 教材目录 访问历史
	 * 
	 * @param form
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value = "user-history-navigation", method = RequestMethod.GET)
	public Object getUserHistoryNavigation(BaseParam form) {
		return navigationServiceDubbo.queryUserHistoryNavigation(form);
	}
	
	/**
	 * 设置用户 教材目录 访问历史
	 * 
	 * @param form
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value = "user-history-navigation", method = RequestMethod.POST)
	public Object setUserHistoryNavigation(@RequestBody HistoryNavigationForm form) {
		// The same pattern as the knowledge history, for the catalog history.
		navigationServiceDubbo.saveUserHistoryNavigation(form);
		return "success";
	}

	private static final String CACHE_NAMESPACE = "navigation#60*30";
}
