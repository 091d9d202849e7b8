/*
 * Manages the current user's error-question basket: listing, clearing, counting, adding in
 * batches, reordering and deleting entries. Listing, clearing, counting and specified deletes take
 * the user id from the session. Batch adds, reordering and single deletes hand their forms or ids
 * to the basket service as given. Each add and delete endpoint ends by calling count, so its
 * response is the session user's basket size after the change.
 */
package net.weltato.work.controller;

import com.we.core.common.exception.impl.ParamException;
import com.we.sso.client.util.SessionLocal;

import javax.validation.constraints.NotNull;

import net.weltato.work.controller.param.QuestionBasketDeleteParam;
import net.weltato.work.form.OrderUpdateForm;
import net.weltato.work.form.QuestionBasketBatchForm;
import net.weltato.work.form.QuestionBasketBatchForm2;
import net.weltato.work.service.IErrorBasketBizService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/work/errorBasket")
public class ErrorBasketController {

	@Autowired
	private IErrorBasketBizService errorBasketBizService;
	
	@ResponseBody
	@RequestMapping(value = "list", method = RequestMethod.GET)
	public Object list(@NotNull(message = "返回内容标识不能为空") Boolean contentFinalFlag) throws Exception {
		// A session user is required, since its id is read directly with no empty check.
		return errorBasketBizService.listDetail(SessionLocal.getUser().getId(), contentFinalFlag);
	}

	@ResponseBody
	@RequestMapping(value = "clear", method = RequestMethod.POST)
	public Object clear() {
		return errorBasketBizService.clear(SessionLocal.getUser().getId());
	}

	@ResponseBody
	@RequestMapping(value = "count", method = RequestMethod.GET)
	public Object count() {
		return errorBasketBizService.count(SessionLocal.getUser().getId());
	}

	@ResponseBody
	@RequestMapping(value = "add-batch", method = RequestMethod.POST)
	public Object addBatch(@RequestBody QuestionBasketBatchForm batchForm) {
		errorBasketBizService.addBatch(batchForm);
		// Reuses count() so the response carries the basket total after the batch add.
		return count();
	}

	/**
	 * To add batch specific question
	 * 
	 * @param batchForm
	 * @return
	 */
	@ResponseBody
	@RequestMapping(value = "add-batch-specific", method = RequestMethod.POST)
	public Object addBatch(@RequestBody QuestionBasketBatchForm2 batchForm) {
		// Question ids and types are paired by position, so the two arrays must have equal length.
		// A mismatch throws ParamException before anything is added; for example, three ids with
		// two types are rejected.
		if (batchForm.getQuestionIds().length != batchForm.getQuestionTypes().length) {
			throw new ParamException();
		}

		errorBasketBizService.addBatch2(batchForm);
		return count();
	}

	@ResponseBody
	@RequestMapping(value = "order-update", method = RequestMethod.POST)
	public Object orderUpdate(@RequestBody OrderUpdateForm orderUpdateForm) {
		errorBasketBizService.orderUpdate(orderUpdateForm);
		// Reordering returns a fixed message instead of the count, since the basket size does not
		// change.
		return "更新成功";
	}

	@ResponseBody
	@RequestMapping(value = "delete", method = RequestMethod.GET)
	public Object delete(long id) {
		// Removes the entry with this id, then returns the session user's updated count.
		errorBasketBizService.delete(id);
		return count();
	}
	
	@ResponseBody
	@RequestMapping(value = "delete-specify", method = RequestMethod.POST)
	public Object delete(@RequestBody QuestionBasketDeleteParam param) {
		// The owner comes from the session, not the body, and only the listed question ids are
		// removed from that user's basket.
		errorBasketBizService.deleteSpecify(SessionLocal.getUser().getId(),param.getQuestionIds());
		return count();
	}
	
}
