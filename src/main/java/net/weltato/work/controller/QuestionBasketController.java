/*
 * Manages the current user's question basket under /work/basket: listing, counting, clearing,
 * adding and deleting questions, reordering them, and looking up knowledge points for basket
 * questions. Every handler that passes a user id to the service takes it from SessionLocal, not
 * from request data. Each add and delete handler calls count() after its change, so the response
 * is the session user's basket size after that change.
 */
package net.weltato.work.controller;

import com.we.core.common.exception.impl.ParamException;
import com.we.sso.client.util.SessionLocal;

import javax.validation.constraints.NotNull;

import net.weltato.work.controller.param.QuestionBasketDeleteParam;
import net.weltato.work.form.OrderUpdateForm;
import net.weltato.work.form.QuestionBasketBatchForm;
import net.weltato.work.form.QuestionBasketBatchForm2;
import net.weltato.work.service.IQuestionBasketBizService;
import net.weltato.work.service.QuestionKnowledgeBizService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/work/basket")
public class QuestionBasketController {

    @Autowired
    private IQuestionBasketBizService questionBasketBizService;

    @Autowired
    private QuestionKnowledgeBizService questionKnowledgeBizService;

    /**
     * 收藏列表信息
     * @return
     */
    @ResponseBody
    @RequestMapping(value = "list",method = RequestMethod.GET)
    public Object list(
            @NotNull(message = "返回内容标识不能为空") Boolean contentFinalFlag) throws Exception {
        // The content flag is passed through alongside the session user's id. It carries a NotNull
        // annotation with its own message.
        return questionBasketBizService.listDetail(SessionLocal.getUser().getId(),contentFinalFlag);
    }

    /**
     * 清空收藏列表
     * @return
     */
    @ResponseBody
    @RequestMapping(value = "clear",method = RequestMethod.POST)
    public Object clear(){
        return questionBasketBizService.clear(SessionLocal.getUser().getId());
    }

    /**
     * 总数
     * @return
     */
    @ResponseBody
    @RequestMapping(value = "count",method = RequestMethod.GET)
    public Object count(){
        return questionBasketBizService.count(SessionLocal.getUser().getId());
    }


    @ResponseBody
    @RequestMapping(value = "add-batch",method = RequestMethod.POST)
    public Object addBatch(@RequestBody QuestionBasketBatchForm batchForm){
        questionBasketBizService.addBatch(batchForm);
        // count() runs after addBatch, so the returned number already includes the questions just
        // added.
        return count();
    }

    @ResponseBody
    @RequestMapping(value = "add-batch-specific",method = RequestMethod.POST)
    public Object addBatch(@RequestBody QuestionBasketBatchForm2 batchForm){
        // Ids and types are paired by position, so both arrays must have the same length. For
        // example, 3 ids with 2 types throws ParamException before anything is added.
        if(batchForm.getQuestionIds().length != batchForm.getQuestionTypes().length){
            throw new ParamException();
        }
        questionBasketBizService.addBatch2(batchForm);
        return count();
    }


    @ResponseBody
    @RequestMapping(value = "order-update",method = RequestMethod.POST)
    public Object orderUpdate(@RequestBody OrderUpdateForm orderUpdateForm){
        questionBasketBizService.orderUpdate(orderUpdateForm);
        // Returns a fixed success message, not the updated order.
        return "更新成功";
    }


    @ResponseBody
    @RequestMapping(value = "delete",method = RequestMethod.GET)
    public Object delete(long id){
        // Deletes by an entry id taken from a GET query parameter, then returns the session user's
        // updated count.
        questionBasketBizService.delete(id);
        return count();
    }

    @ResponseBody
    @RequestMapping(value = "delete-specify",method = RequestMethod.POST)
    public Object delete(@RequestBody QuestionBasketDeleteParam param){
        // Only the listed question ids belonging to the session user are removed.
        questionBasketBizService.deleteSpecify(SessionLocal.getUser().getId(),param.getQuestionIds());
        return count();
    }

    @ResponseBody
    @RequestMapping(value = "question-info",method = RequestMethod.GET)
    public Object questionInfo(long userId){
        // The question info is looked up for the session user.
        return questionBasketBizService.questionInfo(SessionLocal.getUser().getId());
    }

    /**
     * 新增作业试题篮子中题目的所有关联知识点
     *
     * @param form
     * @return
     */
    @ResponseBody
    @RequestMapping(value = "question-knowledge", method = RequestMethod.POST)
    public Object queryQuestionKnowledge(@RequestBody QuestionBasketBatchForm2 form) {
        return questionKnowledgeBizService.queryQuestionKnowledge(form);
    }
}
