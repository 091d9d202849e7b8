/*
 * Exposes textbook and knowledge-structure lookups as JSON HTTP endpoints under "navigation", each
 * handler passing its request values straight to the injected navigation service and returning
 * what it yields. The lookups drill down from terms to a term's subjects, then editions, books and
 * a book's content tree, with knowledge points and per-user history alongside. Handlers for the
 * catalogue share one Spring cache, keyed by a method-name literal plus the arguments, so repeat
 * requests skip the service. Node, image, knowledge and history handlers call through on every
 * request.
 */
package net.weltato.work.controller.navigation;

import com.we.base.common.param.BaseParam;
import com.we.core.common.util.BeanUtil;
import com.we.core.common.util.ExceptionUtil;
import com.we.core.common.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.validation.Valid;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

import net.weltato.business.exercise.param.HistoryKnowledgeForm;
import net.weltato.business.exercise.param.HistoryNavigationForm;
import net.weltato.business.exercise.service.NavigationServiceDubboImpl;
import net.weltato.common.question.QuestionThirdpartyConfig;
import net.weltato.work.controller.param.TermConditionForm;
import net.weltato.work.controller.param.TermSubjectConditionForm;
import net.weltato.zhl.cloud.resource.dto.NodeBaseDto;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 知识结构
 *
 */
@Controller
@RequestMapping("navigation")
public class NavigationController {

    /**
     * Single back end for every handler in this controller.
     */
    @Autowired
    NavigationServiceDubboImpl navigationServiceDubbo;
    /**
     * Read only by getEditionAndBook, which passes its third-party type to both of its service
     * calls.
     */
    @Autowired
    QuestionThirdpartyConfig questionThirdpartyConfig;

    private static final String CACHE_NAMESPACE = "navigation#60*30";
    /***
     * 获取所有学段
     * @return
     */
    @ResponseBody
    @RequestMapping("terms")
    @Cacheable(value = CACHE_NAMESPACE,key = "'getTerms'")
    public Object getTerms(){

        // The key is a fixed literal, so a single cached result serves every caller.
        return navigationServiceDubbo.getTerms();
    }

    /***
     * 获取所有学段科目
     * @param form
     * @return
     */
    @ResponseBody
    @RequestMapping("termSubjects")
    @Cacheable(value = CACHE_NAMESPACE,key = "'getTermSubject'.concat(#form.termId)")
    public Object getTermSubject(TermConditionForm form){

        // Cached per term: termId 3 gives the key "getTermSubject3".
        return navigationServiceDubbo.getDefaultTermSubject(form.getTermId());
    }

    /***
     * 获取版本
     * @param form
     * @return
     */
    @ResponseBody
    @RequestMapping("editions")
    @Cacheable(value = CACHE_NAMESPACE,key = "'getEdition'+#form.termId+'_'+#form.subjectId")
    public Object getEdition(TermSubjectConditionForm form){

        // The underscore keeps keys apart: term 3 subject 15 gives "getEdition3_15" and term 31
        // subject 5 gives "getEdition31_5", which would both be "getEdition315" without it.
        return navigationServiceDubbo.getDefaultEdition(form.getTermId(),form.getSubjectId());
    }

    /***
     * 获取教材
     * @param editionId
     * @return
     */
    @ResponseBody
    @RequestMapping("books")
    @Cacheable(value = CACHE_NAMESPACE,key = "'getBook'+#editionId")
    public Object getBook(@NotNull(message="版本id不能为空") @Min(value = 1,message = "版本id不能小于1")Long editionId){
        // The id goes through ExceptionUtil.checkEmpty before the service is called.
        ExceptionUtil.checkEmpty(editionId,"教材code不能为空");
        return navigationServiceDubbo.getDefaultBook(editionId);
    }

    /***
     * 获取版本及其下面的教材
     * @param form
     * @return
     */
    @ResponseBody
    @RequestMapping("editionAndBook")
    @Cacheable(value = CACHE_NAMESPACE,key = "'getEditionAndBook'+#form.termId+'_'+#form.subjectId")
    public Object getEditionAndBook(TermSubjectConditionForm form){

        // Stays null when the service finds no editions, and that null is what the handler
        // returns.
        List<Map> listMap = null;
        // Unlike the editions endpoint, this calls getEdition with the configured third-party type
        // instead of getDefaultEdition.
        List<NodeBaseDto> list = navigationServiceDubbo.getEdition(form.getTermId(),form.getSubjectId(),questionThirdpartyConfig.getQuestionThirdpartyType());
        if(!Util.isEmpty(list)){
            listMap = new ArrayList<>();
            List<NodeBaseDto> books = null;
            // One remote book lookup per edition, so the call count grows with the number of
            // editions.
            for (NodeBaseDto nodeBaseDto : list) {
                books = navigationServiceDubbo.getBook(nodeBaseDto.getId(),questionThirdpartyConfig.getQuestionThirdpartyType());
                // Each edition's properties are copied into a map so its books can sit beside them
                // under "books", keeping the service's edition order.
                Map map = BeanUtil.obj2Map(nodeBaseDto);
                map.put("books",books);
                listMap.add(map);
            }
        }
        return listMap;
    }

    /***
     * 获取教材知识树
     * @param bookId
     * @return
     */
    @ResponseBody
    @RequestMapping("bookContents")
    @Cacheable(value = CACHE_NAMESPACE,key = "'getBookContent'+#bookId")
    public Object getBookContent(@NotNull(message="教材id不能为空") @Min(value = 1,message = "教材id不能小于1") Long bookId){
        ExceptionUtil.checkEmpty(bookId,"教材code不能为空");
        return navigationServiceDubbo.getBookContent(bookId);
    }

    /***
     * 通过code获取教材内容
     * @param navigationCode
     * @return
     */
    @ResponseBody
    @RequestMapping("code-bookContents")
    @Cacheable(value = CACHE_NAMESPACE,key = "'getBookContentByCode'+#navigationCode")
    public Object getBookContentByCode(@NotNull(message="教材code不能为空") String navigationCode){
        // Cached per code string, checked for emptiness before the service call.
        ExceptionUtil.checkEmpty(navigationCode,"教材code不能为空");
        return navigationServiceDubbo.getBookContentByCode(navigationCode);
    }

    /***
     * 获取各个教材的图片信息
     * @param codes
     * @return
     */
    @ResponseBody
    @RequestMapping("book-images")
    public Object bookImages(@NotNull(message="教材code不能为空")String[] codes){
        // Not cached: every request sends the whole code array to the service.
        ExceptionUtil.checkEmpty(codes,"教材code不能为空");
        return navigationServiceDubbo.queryBooksByCodes(codes);
    }

    /***
     * 根据code获取节点
     * @param codes
     * @return
     */
    @ResponseBody
    @RequestMapping("nodes")
    public Object nodes(@NotNull(message="教材code不能为空")String[] codes){
        ExceptionUtil.checkEmpty(codes,"教材code不能为空");
        return navigationServiceDubbo.queryByCodes(codes);
    }

    /***
     * 根据id获取节点
     * @param ids
     * @return
     */
    @ResponseBody
    @RequestMapping("nodes-with-ids")
    public Object nodesWithIds(@NotNull(message="节点id不能为空")String[] ids){
        // Ids arrive as strings and are passed to the service unconverted.
        ExceptionUtil.checkEmpty(ids,"节点id不能为空");
        return navigationServiceDubbo.queryByIds(ids);
    }

    /***
     * 获取顶层知识点
     * @param form
     * @return
     */
    @ResponseBody
    @RequestMapping("top-knowledge")
    public Object topKnowledge(TermSubjectConditionForm form){

        // Not cached, unlike the other term-and-subject lookups above.
        return navigationServiceDubbo.getTopKnowledge(form.getTermId(),form.getSubjectId());
    }

    /***
     * 获取子节点知识点
     * @param tfcode
     * @return
     */
    @ResponseBody
    @RequestMapping("child-knowledge")
    public Object childKnowledge(@Valid @NotNull(message="节点code不能为空")String tfcode){
        ExceptionUtil.checkEmpty(tfcode,"节点code不能为空");
        return navigationServiceDubbo.getChildKnowledge(tfcode);
    }

    /***
     * 获取用户的历史使用的知识点
     * @param form
     * @return
     */
    @ResponseBody
    @RequestMapping(value = "user-history-knowledge",method = RequestMethod.GET)
    public Object getUserHistoryKnowledge(BaseParam form){

        // Query parameters bind into BaseParam; this path also has a POST handler, and the HTTP
        // method picks which one runs.
        return navigationServiceDubbo.queryUserHistoryKnowledge(form);
    }

    /***
     * 保存历史知识点
     */
    @ResponseBody
    @RequestMapping(value = "user-history-knowledge",method = RequestMethod.POST)
    public Object setUserHistoryKnowledge(@RequestBody HistoryKnowledgeForm form){

        // The JSON body is bound through @RequestBody; "success" is returned only after the save
        // call returns, so an exception from the service propagates instead.
        navigationServiceDubbo.saveUserHistoryKnowledge(form);
        return "success";
    }

    /***
     * 获取细目表使用历史
     * @param form
     * @return
     */
    @ResponseBody
    @RequestMapping(value = "user-history-navigation",method = RequestMethod.GET)
    public Object getUserHistoryNavigation(BaseParam form){

        return navigationServiceDubbo.queryUserHistoryNavigation(form);
    }

    /***
     * 保存细目表使用历史
     */
    @ResponseBody
    @RequestMapping(value = "user-history-navigation",method = RequestMethod.POST)
    public Object setUserHistoryNavigation(@RequestBody HistoryNavigationForm form){

        // Same save-then-"success" pattern as the knowledge history handler.
        navigationServiceDubbo.saveUserHistoryNavigation(form);
        return "success";
    }



}
