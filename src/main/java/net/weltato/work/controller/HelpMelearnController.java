/*
 * Provides one GET endpoint that wraps a user name and password from the query parameters into a
 * list form. It returns the user information the help-me-learn service loads for that form.
 */
package net.weltato.work.controller;

import net.weltato.work.form.HelpMelearnBizListForm;
import net.weltato.work.service.IHelpMelearnBizService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/work/learn")
public class HelpMelearnController {
	
	@Autowired
    private IHelpMelearnBizService helpMelearnBizService;
	
	@ResponseBody
	@GetMapping("/load-user-info")
	public Object loadUserInfo(String userName,String userPwd) {
		// The form is built here rather than bound from the request, so only the name and password
		// are set on it.
		HelpMelearnBizListForm form  = new HelpMelearnBizListForm();
		form.setUserName(userName);
		form.setUserPwd(userPwd);
		return this.helpMelearnBizService.loadUserInfo(form);
	}
	
	

}
