/*
 * Supplies textbook navigation data for exercises: terms, subjects per term, editions, books, book
 * content trees, knowledge points and book images. Most of it comes from the navigation Dubbo
 * service, and its DTOs are copied into local DTO types. Editions and books are narrowed by a
 * third-party question type, using the question service for the codes available or contrasted for
 * that source. Book content and per-user history forms are stored in Redis as JSON through
 * ExerciseCacheUtil, and term subjects go through Spring's cache. Two helpers call the resource
 * center over HTTP with signed URLs and unwrap its JSON envelope into typed results.
 */
package net.weltato.business.exercise.service;

import com.weltato.fileserver.service.FilePathService;
import com.we.base.common.param.BaseParam;
import com.we.core.common.util.ExceptionUtil;
import com.we.core.common.util.JsonUtil;
import com.we.core.common.util.Util;
import com.we.core.db.util.BeanTransferUtil;
import com.we.core.redis.RedisDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.weltato.business.exercise.config.ResourceCenterConfig;
import net.weltato.business.exercise.dto.BookDto;
import net.weltato.business.exercise.dto.EditionDto;
import net.weltato.business.exercise.dto.NavigationDto;
import net.weltato.business.exercise.dto.NodeDto;
import net.weltato.business.exercise.dto.SubjectDto;
import net.weltato.business.exercise.dto.TermDto;
import net.weltato.business.exercise.dto.TreeNode;
import net.weltato.business.exercise.param.HistoryKnowledgeForm;
import net.weltato.business.exercise.param.HistoryNavigationForm;
import net.weltato.business.exercise.util.ExerciseCacheUtil;
import net.weltato.business.exercise.util.HttpClientUtils;
import net.weltato.business.exercise.util.ResultJSON;
import net.weltato.business.exercise.util.SignUtil;
import net.weltato.common.question.service.IQuestionService;
import net.weltato.integration.enums.ThirdpartTypeEnum;
import net.weltato.zhl.cloud.resource.dto.BookImageDto;
import net.weltato.zhl.cloud.resource.dto.BookInfoDto;
import net.weltato.zhl.cloud.resource.dto.NodeBaseDto;
import net.weltato.zhl.cloud.resource.dto.TreeNodeDto;
import net.weltato.zhl.cloud.resource.service.INavigationDubboService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.cglib.beans.BeanMap;
import org.springframework.stereotype.Service;

@Service
public class NavigationService implements INavigationService {

    private static final Logger log = LoggerFactory.getLogger(NavigationService.class);

    @Autowired
    IQuestionService questionBaseService;

    @Autowired
    INavigationDubboService navigationDubboService;

    @Autowired
    net.weltato.business.exercise.config.ResourceCenterConfig resourceCenterConfig;

    @Autowired
    FilePathService filePathService;

    @Autowired
    RedisDao redisDao;

    /**
     * An empty or null code returns null with no remote call; otherwise the book info bean is
     * exposed as a cglib BeanMap keyed by its property names.
     */
    public Map<String, Object> getBookInfo(String navigationCode) {
        if (Util.isEmpty(navigationCode))
            return null;

        BookInfoDto bookInfoDto = navigationDubboService.getBookInfoByCode(navigationCode);
        return BeanMap.create(bookInfoDto);

    }

    public List<TermDto> getTerms() {
        return BeanTransferUtil.toList(navigationDubboService.queryAllterm(), TermDto.class);
    }

    /**
     * Uncached lookup; getTermSubject is the cached entry point over it.
     */
    public List<SubjectDto> getDefaultTermSubject(long termId) {
        List<net.weltato.zhl.cloud.resource.dto.SubjectDto> ls = navigationDubboService.querySubject(termId);
        return BeanTransferUtil.toList(ls, SubjectDto.class);
    }

    /**
     * Entries are keyed per term as 'subject4term_' plus termId, for example subject4term_3 for
     * term 3, so calls through the Spring proxy reuse the list for that term.
     */
    @Cacheable(value = "navigationSpace#30*60", key = "'subject4term_'+#termId")
    public List<SubjectDto> getTermSubject(long termId) {
        List<SubjectDto> list = getDefaultTermSubject(termId);

        return list;
    }

    public List<EditionDto> getDefaultEdition(long termId, long subjectId) {
        List<NodeBaseDto> nodes = navigationDubboService.queryEdition(termId, subjectId);
        return BeanTransferUtil.toList(nodes, EditionDto.class);
    }

    /**
     * The term and subject codes are resolved by scanning the id lists first, because the question
     * service filters by code, not by id.
     */
    public List<EditionDto> getEdition(long termId, long subjectId, int thirdpartyType) {
        List<EditionDto> list = getDefaultEdition(termId, subjectId);

        String termCode = getTermCode(termId);
       String subjectCode = getSubjectCode(termId, subjectId);

        if (ThirdpartTypeEnum.ZHL_QUESTION.getIntKey() == thirdpartyType) {
            // For ZHL_QUESTION an edition survives only if its tfcode contains RJ and is in the
            // available list; an empty or null available list removes every edition.
            List<String> finalCodeList = questionBaseService.getAvailableEdition(termCode, subjectCode);
            list = list.stream().filter(p -> p.getTfcode().indexOf(RJ) >= 0 && !Util.isEmpty(finalCodeList) && finalCodeList.contains(p.getTfcode())).collect(Collectors.toList());
        } else if(thirdpartyType > ThirdpartTypeEnum.ZHL_QUESTION.getIntKey()) {
            // For any type key above ZHL_QUESTION's, the first eight characters of tfcode are
            // matched against the contrasted codes, so tfcode must be at least eight characters
            // long. An empty contrasted list leaves the list unfiltered, and lower type keys skip
            // filtering entirely.
            List<String> contrastCodes = questionBaseService.queryAllContrastedEdtion(thirdpartyType);

            if(!Util.isEmpty(contrastCodes))
                list = list.stream().filter(p->contrastCodes.contains(p.getTfcode().substring(0, 8))).collect(Collectors.toList());

        }
        return list;
    }

    public List<BookDto> getDefaultBook(long editionId) {

        List<NodeBaseDto> ls = navigationDubboService.queryBook(editionId);

        return BeanTransferUtil.toList(ls, BookDto.class);

    }

    /**
     * thirdpartyType is unboxed for the == comparisons, so it must not be null or a
     * NullPointerException is thrown. Types other than ZHL_QUESTION and MOTK_QUESTION return the
     * default books unfiltered.
     */
    public List<BookDto> getBook(long editionId, Integer thirdpartyType) {

        List<BookDto> list =this.getDefaultBook(editionId);

        if(!Util.isEmpty(list)) {
            List<String> codeList = new ArrayList<>();
            if (ThirdpartTypeEnum.ZHL_QUESTION.getIntKey() == thirdpartyType) {
                // The available codes are fetched once per distinct eight-character tfcode prefix,
                // so three books sharing one prefix cost a single question-service call. The
                // results all accumulate in codeList.
                list.stream().map(p -> p.getTfcode().substring(0, 8)).distinct().forEach(p -> {
                    codeList.addAll(questionBaseService.getAvailableBook(p));
                });
                // A ZHL book must both contain RJ in its tfcode and appear in the collected list.
                list = list.stream().filter(p -> p.getTfcode().indexOf(RJ) >= 0 && codeList.contains(p.getTfcode())).collect(Collectors.toList());
            } else if (ThirdpartTypeEnum.MOTK_QUESTION.getIntKey() == thirdpartyType) {
                list.stream().map(p -> p.getTfcode().substring(0, 8)).distinct().forEach(p -> {
                    codeList.addAll(questionBaseService.queryAllContrastedBook(p, ThirdpartTypeEnum.MOTK_QUESTION.getIntKey()));
                });
                // MOTK books are kept on a full-tfcode match against the contrasted codes, with no
                // RJ check.
                list = list.stream().filter(p -> codeList.contains(p.getTfcode())).collect(Collectors.toList());
            }

        }

        return list;
    }

    public List<NavigationDto> getBookContent(long bookId) {

        // The key is the prefix plus the numeric id, for example cachekey-bookcontent-42 for book
        // 42.
        String cachekey = "cachekey-bookcontent-" + bookId;

        String listJson = ExerciseCacheUtil.get(redisDao, cachekey);
        List<NavigationDto> list =null;
        listJson=null;
        if (!Util.isEmpty(listJson)) {

            list = JsonUtil.fromJsonAsList(
                    NavigationDto.class, listJson);

        }else{
            // The tree is converted recursively through convertList and then written back as JSON
            // with a SECONDS_EXPIRE lifetime of 1800 seconds.
            List<TreeNodeDto> nodes = navigationDubboService.queryContent(bookId);
            list = this.convertList(nodes);
            //写缓存
            ExerciseCacheUtil.set(redisDao, cachekey, JsonUtil.toJson(list),SECONDS_EXPIRE);

        }


        return list;
    }

    /**
     * Copies each node and recurses into its children, keeping the original order and depth. A
     * null or empty input yields the shared immutable empty list, so callers must not add to it.
     */
    private List<NavigationDto> convertList(List<TreeNodeDto> nodes) {
        if(Util.isEmpty(nodes))
            return Collections.EMPTY_LIST;

        List<NavigationDto> result = new ArrayList<>();
        NavigationDto navigationDto = null;
        for(TreeNodeDto node: nodes){
            navigationDto = BeanTransferUtil.toObject(node, NavigationDto.class);
            // Children are set only when the source has some; otherwise the copied DTO keeps
            // whatever BeanTransferUtil gave it.
            if(!Util.isEmpty(node.getChildren())) {
                navigationDto.setChildren(convertList(node.getChildren()));
            }

            result.add(navigationDto);
        }

        return result;
    }

    /**
     * Uses the same key prefix as getBookContent but with the navigation code appended. A cache
     * hit skips the remote call; a miss fetches, stores for 1800 seconds and returns.
     */
    public List<NavigationDto> getBookContentByCode(String navigationCode) {
        String cachekey = "cachekey-bookcontent-" + navigationCode;

        String listJson = ExerciseCacheUtil.get(redisDao, cachekey);
        List<NavigationDto> list = null;
        if (!Util.isEmpty(listJson)) {

            list = JsonUtil.fromJsonAsList(
                    NavigationDto.class, listJson);

        }else{
            List<TreeNodeDto> nodes = navigationDubboService.queryContentsByCode(navigationCode);
            // Unlike getBookContent, the nodes are copied with BeanTransferUtil.toList instead of
            // convertList, so children get no recursive conversion here.
            list = BeanTransferUtil.toList(nodes, NavigationDto.class);
            //写缓存
            ExerciseCacheUtil.set(redisDao, cachekey, JsonUtil.toJson(list),SECONDS_EXPIRE);

        }

        return list;
    }

    /**
     * Paths appended to the resource center host before the query parameters and signature are
     * added.
     */
    private static final String TERM_API = "/baseData/resource/v1.0/terms?";
    private static final String TERMSUBJECT_API = "/baseData/resource/v1.0/subjects?";
    private static final String EDITION_API="/baseData/resource/v1.0/editions?";
    private static final String BOOK_API="/baseData/resource/v1.0/books?";
    private static final String BOOKCONTENT_API="/baseData/resource/v1.0/contents?";
    private static final String QUERY_BOOKCONTENT_API="baseData/resource/v1.0/code-contents?";
    private static final String BOOKINFO_API="/baseData/resource/v1.0/bookInfo?";
    private static final String NODE_API="/baseData/resource/v1.0/nodes?";
    private static final String BOOKIMAGE_API="/baseData/resource/v1.0/book-images?";
    private static final String NODE_WITH_ID_API = "/baseData/resource/v1.0/nodes-with-ids?";
    private static final String TOPKNOWLEDGE_API="/baseData/resource/v1.0/top-knowledge?";
    private static final String CHILDNOWLEDGE_API="/baseData/resource/v1.0/child-knowledge?";

    private static final String ERROR_TERM = "获取学段失败";
    private static final String ERROR_TERMSUBJECT = "获取学科失败";
    private static final String ERROR_EDITION = "获取版本失败";
    private static final String ERROR_BOOK = "获取教材失败";
    private static final String ERROR_BOOKCONTENT = "获取教材节点失败";
    private static final String ERROR_BOOKINFO = "获取教材信息失败";
    private static final String ERROR_TOPKNOWLEDGE = "获取顶层知识点失败";
    private static final String ERROR_CHILDNOWLEDGE = "获取更多知识点";
    /**
     * Each call returns a new mutable map that already holds appId, so callers can add their own
     * parameters to it.
     */
    private Map<String,String> createParamMap(){
        Map<String,String> map = new HashMap<String,String>();
        map.put("appId",resourceCenterConfig.getResourceCenterAppId());
        return map;
    }

    /**
     * Adds the parameters and a signature computed with the resource center app key to the URL.
     */
    private String appendURL(String url, Map<String,String> paramMap){
        return SignUtil.appendParamAndSignToEmptyURL(resourceCenterConfig.getResourceCenterAppKey(), url, paramMap);
    }
    /**
     * A null or empty paramMap returns null without a request, and an empty response body returns
     * an empty list. Any exception, including a cast failure, is rethrown through
     * ExceptionUtil.pEx carrying message.
     */
    public Object getObjectResultFormURL(String api,Class resultClass,Map<String,String> paramMap,String message){
        if(Util.isEmpty(paramMap))
            return null;

        try{
            String url = resourceCenterConfig.getResourceCenterHost() + api;
            url = appendURL(url,paramMap);
            String result = HttpClientUtils.getContent(url);
            if(Util.isEmpty(result))
                return Collections.emptyList();

            ResultJSON json = JsonUtil.fromJson(result,ResultJSON.class);
            // data must be a JSON object. The map is written back to JSON so it can be read as
            // resultClass, and any failure is rethrown with message.
            LinkedHashMap data = (LinkedHashMap) json.getData();
            return JsonUtil.fromJson(JsonUtil.toJson(data), resultClass);

        }catch (Exception e){
            throw  ExceptionUtil.pEx(message, e);
        }
    }
    /**
     * Same guards as getObjectResultFormURL, but the envelope's data is read as a list and each
     * element is converted to resultClass.
     */
    public List getResultFormURL(String api,Class resultClass,Map<String,String> paramMap,String message) {
        if(Util.isEmpty(paramMap))
            return null;

        String url = resourceCenterConfig.getResourceCenterHost() + api;

        url = appendURL(url,paramMap);
        // Logs the full signed URL, including its signature, at warn level.
        log.warn("url:"+url);
        try{
            String result = HttpClientUtils.getContent(url);
            if(Util.isEmpty(result))
                return Collections.emptyList();
            ResultJSON json = JsonUtil.fromJson(result,ResultJSON.class);
            // data must be a JSON array. It is round-tripped through JSON to become a list of
            // resultClass.
            List<LinkedHashMap> mapList = (List<LinkedHashMap>) json.getData();
            String listJson = JsonUtil.toJson(mapList);

            return JsonUtil.fromJsonAsList(resultClass, listJson);

        }catch (Exception e){
            throw  ExceptionUtil.pEx(message, e);
        }

    }

    /**
     * A linear scan of the subjects for the term; it returns an empty string when no id matches,
     * and that string is then passed on as the code.
     */
    private String getSubjectCode(long termId, long subjectId) {
       String subjectCode = "";

        List<SubjectDto> subjectList = this.getTermSubject(termId);
        Iterator<SubjectDto> iterator = subjectList.iterator();
        while(iterator.hasNext()){
            SubjectDto dto = iterator.next();
            if(dto.getId()==subjectId){
                subjectCode = dto.getCode();
                break;
            }
        }
        return subjectCode;
    }

    /**
     * Scans every term for a matching id and returns an empty string when none matches.
     */
    private String getTermCode(long termId) {
        List<TermDto> termList = this.getTerms();
        String termCode = "";
        Iterator<TermDto> iterator = termList.iterator();
        while(iterator.hasNext()){
            TermDto dto = iterator.next();
            if(dto.getId()==termId){
                termCode = dto.getCode();
                break;
            }
        }
        return termCode;
    }

    @Override
    public List<NodeDto> queryByCodes(String[] codes) {
        // A null or empty result from the remote service returns the shared immutable empty list.
        List<NodeBaseDto> nodes = navigationDubboService.queryNodeByCode(codes);
        if(Util.isEmpty(nodes))
            return Collections.EMPTY_LIST;
        List<NodeDto> result = BeanTransferUtil.toList(nodes, NodeDto.class);
        // Collectors.toMap throws IllegalStateException if two nodes share a tfcode, so the codes
        // returned must be unique.
        Map<String, NodeBaseDto> nodeMap = nodes.stream().collect(Collectors.toMap(p->p.getTfcode(), p->p));

        // The knowledge flag is copied across by tfcode from the source node onto its converted
        // DTO.
        for(NodeDto nodeDto: result){
            if(nodeMap.containsKey(nodeDto.getTfcode())){
                nodeDto.setKnowledge(nodeMap.get(nodeDto.getTfcode()).isKnowledge());
            }
        }
        return result;
    }

    public Object queryByIds(String[] ids) {
        return BeanTransferUtil.toList(navigationDubboService.queryNodeById(ids), NodeDto.class);
    }

    /**
     * Each image becomes a property map with two extra keys, ebookpath and imgpath. The service
     * must return a non-null list.
     */
    public Object queryBooksByCodes(String[] codes) {
        List<Map<String, Object>> list = new ArrayList<>();

        List<BookImageDto> imgs =  navigationDubboService.queryBookImages(codes);
        for(BookImageDto img: imgs){
            Map<String,Object> map = BeanMap.create(img);
            map.put("ebookpath", img.getEbookPath());
            // The image path is ebookPath plus a slash plus tfcode plus .jpg, for example a/b and
            // X1 give a/b/X1.jpg, which is then passed to FilePathService. A null ebookPath throws
            // at concat.
            map.put("imgpath", filePathService.GetFriendlyURLString(img.getEbookPath().concat("/").concat(img.getTfcode()).concat(".jpg")));

            list.add(map);
        }

        return list;
    }



    /**
     * Top-level knowledge points for a term and subject, copied as TreeNode.
     */
    public List getTopKnowledge(long termId, long subjectId) {
        List<TreeNodeDto> ls = navigationDubboService.getTopKnowledge(termId, subjectId);
        return BeanTransferUtil.toList(ls, TreeNode.class);
    }

    /**
     * Direct child knowledge points under a tfcode, copied as NavigationDto.
     */
    public List getChildKnowledge(String tfcode) {
        List<TreeNodeDto> ls = navigationDubboService.queryChildKnowledge(tfcode);
        return BeanTransferUtil.toList(ls, NavigationDto.class);
    }

    /**
     * The key is the prefix plus the user id, for example cachekeyPrefixKnowledge7 for user 7. A
     * missing entry yields an empty string instead of null, which is why the return type is
     * Object.
     */
    public Object queryUserHistoryKnowledge(BaseParam form) {

        String cachekey = "cachekeyPrefixKnowledge".concat(String.valueOf(form.getCurrentUserId()));
        String listJson = ExerciseCacheUtil.get(redisDao, cachekey);
        if (Util.isEmpty(listJson)) {
            return "";
        }
        return JsonUtil.fromJson(listJson, HistoryKnowledgeForm.class);

    }

    /**
     * The app id is zeroed and the access token cleared on the form itself before it is
     * serialised, so neither is stored in Redis. The caller's object is changed, and any earlier
     * entry for the user is replaced with a new 1800-second lifetime.
     */
    public void saveUserHistoryKnowledge(HistoryKnowledgeForm form) {
        String cachekey = "cachekeyPrefixKnowledge".concat(String.valueOf(form.getCurrentUserId()));

        form.setCurrentAppId(0l);
        form.setAccessToken(null);
        ExerciseCacheUtil.set(redisDao, cachekey, JsonUtil.toJson(form),SECONDS_EXPIRE);
    }

    /**
     * Same as saveUserHistoryKnowledge under the navigation prefix; the token is cleared before
     * the JSON is written.
     */
    public void saveUserHistoryNavigation(HistoryNavigationForm form) {
        String cachekey = "cachekeyPrefixNavigation".concat(String.valueOf(form.getCurrentUserId()));
        form.setCurrentAppId(0l);
        form.setAccessToken(null);
        ExerciseCacheUtil.set(redisDao, cachekey, JsonUtil.toJson(form),SECONDS_EXPIRE);
    }

    /**
     * Returns an empty string when nothing is stored for the user, otherwise the stored form
     * parsed from JSON.
     */
    public Object queryUserHistoryNavigation(BaseParam form) {
        String cachekey = "cachekeyPrefixNavigation".concat(String.valueOf(form.getCurrentUserId()));
        String listJson = ExerciseCacheUtil.get(redisDao, cachekey);
        if (Util.isEmpty(listJson)) {
            return "";
        }
        return JsonUtil.fromJson(listJson, HistoryNavigationForm.class);

    }

    /**
     * Marker that a ZHL edition or book tfcode must contain to pass the ZHL_QUESTION filters.
     */
    private static final String RJ = "RJ";
    /**
     * Lifetime in seconds for every Redis entry written here: 30 times 60, or 1800.
     */
    private static final int SECONDS_EXPIRE = 30*60;
}
