/*
 * Wraps the remote navigation service to serve the exercise module's textbook tree: terms, their
 * subjects, editions, books, contents and knowledge points. Most methods forward a single remote
 * call. getEdition and getBook narrow the remote results to codes that the question service
 * reports for a given third-party question bank. getEdition first resolves term and subject codes
 * by scanning the remote lists. Knowledge-point lists and per-user history forms are cached in
 * Redis as JSON through ExerciseCacheUtil, with a 30*60-second expiry. The cache is read before a
 * remote call and written after one.
 */
package net.weltato.business.exercise.service;

import com.we.base.common.param.BaseParam;
import com.we.core.common.util.JsonUtil;
import com.we.core.common.util.Util;
import com.we.core.redis.RedisDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.weltato.business.exercise.config.ResourceCenterConfig;
import net.weltato.business.exercise.param.HistoryKnowledgeForm;
import net.weltato.business.exercise.param.HistoryNavigationForm;
import net.weltato.business.exercise.util.ExerciseCacheUtil;
import net.weltato.common.question.service.IQuestionService;
import net.weltato.integration.enums.ThirdpartTypeEnum;
import net.weltato.zhl.cloud.resource.dto.BookInfoDto;
import net.weltato.zhl.cloud.resource.dto.NodeBaseDto;
import net.weltato.zhl.cloud.resource.dto.SubjectDto;
import net.weltato.zhl.cloud.resource.dto.TermDto;
import net.weltato.zhl.cloud.resource.dto.TreeNodeDto;
import net.weltato.zhl.cloud.resource.service.INavigationDubboService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("navigationServiceDubboImpl")
public class NavigationServiceDubboImpl {
	
	private static final Logger log = LoggerFactory.getLogger(NavigationServiceDubboImpl.class);

	@Autowired
	IQuestionService questionBaseService;
	
	@Autowired
	INavigationDubboService navigationDubboService;
	
	@Autowired
	ResourceCenterConfig resourceCenterConfig;
	
	@Autowired
	RedisDao redisDao;
	
	/**
	 * Substring that an edition or book tfcode must contain to pass the ZHL_QUESTION filters in
	 * getEdition and getBook.
	 */
	private static final String RJ="RJ";
	/**
	 * 1800 seconds, passed as the expiry on every cache write in this class.
	 */
	private static final int SECONDS_EXPIRE = 30 * 60;
	

	public BookInfoDto getBookInfo(String navigationCode){
		
		// When Util.isEmpty reports the code empty, null is returned without calling the remote
		// service.
		if (Util.isEmpty(navigationCode)) {
			return null;
		}
		
		return  navigationDubboService.getBookInfoByCode(navigationCode);
	}
	
	/**
	 * 查询所有学段
	 * @return
	 */
	public List<TermDto> getTerms(){
		return navigationDubboService.queryAllterm();
	}
	
	/**
	 * 查询对应学段的所有科目
	 * @param termId
	 * @return
	 */
	public List<SubjectDto> getDefaultTermSubject(long termId){
		return navigationDubboService.querySubject(termId);
	}

	/**
	 * 学段下的所有科目
	 * @param termId
	 * @return
	 */
	public List<SubjectDto> getTermSubject(long termId){
		return getDefaultTermSubject(termId);
	}
	
	/**
	 * 学段科目下的版本
	 * @param termId
	 * @param subjectId
	 * @return
	 */
	public List<NodeBaseDto> getDefaultEdition(long termId, long subjectId){
		return navigationDubboService.queryEdition(termId, subjectId);
	}
	
	
	/**
	 * 根据第三方题库类型过滤版本
	 * @param termId
	 * @param subjectId
	 * @param thirdpartyType
	 * @return
	 */
	public List<NodeBaseDto> getEdition(long termId, long subjectId, int thirdpartyType){
		log.info("getEdition-thirdpartyType={}",thirdpartyType);
		List<NodeBaseDto> list = getDefaultEdition(termId, subjectId);
		log.info("getEdition-list={}",JsonUtil.toJson(list));
		// Both codes are resolved by scanning remote lists before the branch, so they cost two
		// remote calls even when the type leads to no filtering.
		String termCode = getTermCode(termId);
		String subjectCode = getSubjectCode(termId,subjectId);
		// There are three cases by thirdpartyType. A value equal to the ZHL_QUESTION key keeps
		// only RJ editions that are listed as available. Any larger value keeps editions whose
		// first eight tfcode characters are contrasted. A smaller value returns the list
		// unfiltered.
		if (ThirdpartTypeEnum.ZHL_QUESTION.getIntKey()==thirdpartyType) {
			List<String> finalCodeList=questionBaseService.getAvailableEdition(termCode,subjectCode);
			// The emptiness check sits inside the filter, so an empty available list makes the
			// filter reject every edition.
			list = list.stream().filter(p->p.getTfcode().indexOf(RJ)>=0
					&&!Util.isEmpty(finalCodeList) && finalCodeList.contains(p.getTfcode())).collect(Collectors.toList());
		}else if (thirdpartyType>ThirdpartTypeEnum.ZHL_QUESTION.getIntKey()) {
			List<String> contrastCodes=questionBaseService.queryAllContrastedEdtion(thirdpartyType);
			log.info("getEdition-contrastCodes={}",JsonUtil.toJson(contrastCodes));
			// Unlike the ZHL branch, an empty contrast list leaves the editions unfiltered.
			if (!Util.isEmpty(contrastCodes)) {
				// Only the first eight characters are compared, so a tfcode ABCDEFGHxyz passes
				// when ABCDEFGH is among the contrasted codes.
				list = list.stream().filter(p-> contrastCodes.contains(p.getTfcode().substring(0,8))).collect(Collectors.toList());
			}
		}
		return list;
	}
	
	/**
	 * 查询版本下书籍
	 * @param editionId 版本id 
	 * @return
	 */
	public List<NodeBaseDto> getDefaultBook(long editionId){
		return navigationDubboService.queryBook(editionId);
	}
	

	public List<NodeBaseDto> getBook(long editionId,Integer thirdpartyType){
		List<NodeBaseDto> list=getDefaultBook(editionId);
			// An empty book list is returned unchanged, without asking the question service.
			if (!Util.isEmpty(list)) {
				List<String> codeList = new ArrayList<String>();
				if (ThirdpartTypeEnum.ZHL_QUESTION.getIntKey()==thirdpartyType) {
					// Each distinct eight-character tfcode prefix costs one getAvailableBook call,
					// so five books sharing one prefix trigger a single call. The results are
					// merged into codeList. A book is then kept only if its full tfcode is in
					// codeList and contains RJ.
					list.stream().map(p->p.getTfcode().substring(0, 8)).distinct().forEach(p->{codeList.addAll(questionBaseService.getAvailableBook(p));});
					list = list.stream().filter(p->p.getTfcode().indexOf(RJ)>=0&&codeList.contains(p.getTfcode())).collect(Collectors.toList());	
				}else if (ThirdpartTypeEnum.MOTK_QUESTION.getIntKey()==thirdpartyType) {
					// MOTK uses the same prefix grouping, but its filter has no RJ requirement.
					// Any other type returns the books unfiltered.
					list.stream().map(p->p.getTfcode().substring(0, 8)).distinct().forEach(p->{codeList.addAll(questionBaseService.queryAllContrastedBook(p, ThirdpartTypeEnum.MOTK_QUESTION.getIntKey()));});
					list = list.stream().filter(p->codeList.contains(p.getTfcode())).collect(Collectors.toList());
				}
			}
		return list;
	}
	/**
	 * 查询教材下目录
	 * @param bookId
	 * @return
	 */
	public List getBookContent(long bookId){
		return navigationDubboService.queryContent(bookId);
	}
	
	public List<TreeNodeDto> getBookContentByCode(String navigationCode){
		return navigationDubboService.queryContentsByCode(navigationCode);
	}
	
	public Object getObjectResultFormURL(String api, Class resultClass, Map<String, String> paramMap, String message){
		return null;
	}

	
	public List getResultFormURL(String api, Class resultClass, Map<String, String> paramMap, String message){
		return null;
	}
	
	/**
	 * Linear scan of the term's subjects. Returns the empty string when no subject has this id,
	 * and that empty code is passed as-is to the question service.
	 */
	private String getSubjectCode(long termId,long subjectId) {
		String subjectCode="";
		List<SubjectDto> subjectList = getTermSubject(termId);
		Iterator<SubjectDto> iterator = subjectList.iterator();
		while (iterator.hasNext()) {
			SubjectDto dto = iterator.next();
			if (dto.getId()==subjectId) {// 科目id
				subjectCode=dto.getCode();
				break;
			}
		}
		return subjectCode;
	}
	
	/**
	 * Same scan as getSubjectCode but over all terms, giving an empty string when the id is not
	 * found.
	 */
	private String getTermCode(long termId) {
		List<TermDto> termList = getTerms();
		String termCode="";
		Iterator<TermDto> iterator = termList.iterator();
		while (iterator.hasNext()) {
			TermDto dto = iterator.next();
			if (dto.getId()==termId) {// 学段id
				termCode=dto.getCode();
				break;
			}
		}
		return termCode;
	}
	
	
	/**
	 * 根据编码查询节点
	 * @param codes
	 * @return
	 */
	public List<NodeBaseDto> queryByCodes(String[] codes){
		return navigationDubboService.queryNodeByCode(codes);
	}
	
	/**
	 * 根据Ids查询节点
	 * @param ids
	 * @return
	 */
	public Object queryByIds(String[] ids){
		return navigationDubboService.queryNodeById(ids);
	}
	
	/**
	 * 根据节点查询图片url
	 * @param codes
	 * @return
	 */
	public Object queryBooksByCodes(String[] codes){
		return navigationDubboService.queryBookImages(codes);
	}
	
	/**
	 * 查询顶层知识点
	 * @param termId
	 * @param subjectId
	 * @return
	 */
	public List getTopKnowledge(long termId,long subjectId){
		// For example, termId 3 and subjectId 5 give "cachekey-topknowledge-3-5".
		String cachekey="cachekey-topknowledge-".concat(String.valueOf(termId)).concat("-").concat(String.valueOf(subjectId));
		String listJson=ExerciseCacheUtil.get(redisDao, cachekey);
		List list=null;
		// A non-empty cached JSON string is parsed into TreeNodeDto objects. Otherwise the remote
		// list is fetched.
		if (!Util.isEmpty(listJson)) {
			list=JsonUtil.fromJsonAsList(TreeNodeDto.class, listJson);
		}else{
			Map<String, String> paramMap = createParamMap();
			paramMap.put("termId", String.valueOf(termId));
			paramMap.put("subjectId", String.valueOf(subjectId));
			list = navigationDubboService.getTopKnowledge(termId,subjectId);
			// Written on every miss, so later calls within SECONDS_EXPIRE read the stored JSON
			// instead of calling the remote service.
			ExerciseCacheUtil.set(redisDao, cachekey, JsonUtil.toJson(list),SECONDS_EXPIRE);
		}
		return list;
	}
	
	/**
	 * 查询子知识点
	 * @param tfcode 知识点编码
	 * @return List
	 */
	public List getChildKnowledge(String tfcode){
		// Each knowledge code gets its own entry, e.g. tfcode K01 uses key
		// cachekey-child-knowledge-K01. Follows the same read-then-fill pattern as
		// getTopKnowledge.
		String cachekey="cachekey-child-knowledge-".concat(tfcode);
		String listJson=ExerciseCacheUtil.get(redisDao, cachekey);
		List list=null;
		if (!Util.isEmpty(listJson)) {
			list=JsonUtil.fromJsonAsList(TreeNodeDto.class, listJson);
		}else{
			list=navigationDubboService.queryChildKnowledge(tfcode);
			ExerciseCacheUtil.set(redisDao, cachekey, JsonUtil.toJson(list),SECONDS_EXPIRE);
		}
		return list;
	}
	
	
	public Object queryUserHistoryKnowledge(BaseParam form) {
		// Keyed by user id alone, so each user has one saved knowledge form, which every save
		// overwrites.
		String cachekey="cachekeyPrefixKnowledge".concat(String.valueOf(form.getCurrentUserId()));
		String listJson=ExerciseCacheUtil.get(redisDao, cachekey);
		if (Util.isEmpty(listJson)) {
			// Returns an empty string, not null, when nothing is cached, so callers receive either
			// "" or a HistoryKnowledgeForm.
			return "";
		}
		return JsonUtil.fromJson(listJson, HistoryKnowledgeForm.class);
	}
	
	public void saveUserHistoryKnowledge(HistoryKnowledgeForm form) {
		String cachekey="cachekeyPrefixKnowledge".concat(String.valueOf(form.getCurrentUserId()));
		// App id and access token are blanked before serialising, so they are not written to
		// Redis. The caller's form object is changed as well.
		form.setCurrentAppId(0l);
		form.setAccessToken(null);
		ExerciseCacheUtil.set(redisDao, cachekey, JsonUtil.toJson(form),SECONDS_EXPIRE);
	}
	
	public void saveUserHistoryNavigation(HistoryNavigationForm form) {
		// Mirrors saveUserHistoryKnowledge under a separate key prefix, so a user's navigation
		// history and knowledge history never overwrite each other.
		String cachekey="cachekeyPrefixNavigation".concat(String.valueOf(form.getCurrentUserId()));
		form.setCurrentAppId(0l);
		form.setAccessToken(null);
		ExerciseCacheUtil.set(redisDao, cachekey, JsonUtil.toJson(form),SECONDS_EXPIRE);
	}

	public Object queryUserHistoryNavigation(BaseParam form) {
		String cachekey="cachekeyPrefixNavigation".concat(String.valueOf(form.getCurrentUserId()));
		String listJson=ExerciseCacheUtil.get(redisDao, cachekey);
		if (Util.isEmpty(listJson)) {
			// Gives "" when absent, as queryUserHistoryKnowledge does.
			return "";
		}
		return JsonUtil.fromJson(listJson, HistoryNavigationForm.class);
	}
	
	/**
	 * Starts the parameter map with the configured resource-center app id.
	 */
	private Map<String, String> createParamMap(){ // 创建用于API调用的参数
		Map<String, String> map = new HashMap<String, String>();
		map.put("appId", resourceCenterConfig.getResourceCenterAppId());
		return map;
	}
}
