/*
 * Exposes one POST endpoint that reads a card-work form from the JSON body. The card work service
 * either adds or updates the card work from that form, and the endpoint returns the service's
 * result.
 */
package net.weltato.work.controller;

import net.weltato.work.form.matching.WorkCardBizAddUpdateForm;
import net.weltato.work.service.ICardWorkService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/work/card-work")
public class CardWorkController {

	@Autowired
	ICardWorkService cardWorkService;

	@ResponseBody
	@RequestMapping(value = "/add-update", method = RequestMethod.POST)
	public Object addOrUpdate(@RequestBody WorkCardBizAddUpdateForm form) {
		return cardWorkService.addOrUpdate(form);
	}
}
