/*
 * Maps /work-wrong/print requests straight onto IWrongPrintBizService: upserting a print record,
 * listing records page by page, and a weekly statistic of student printing. It holds no state
 * beyond the injected service and returns each service result as the response body.
 */
package net.weltato.work.controller;

import com.we.core.db.page.Page;
import com.we.core.web.annotation.Pagination;

import net.weltato.work.form.wrong.WrongPrintAddBizForm;
import net.weltato.work.service.IWrongPrintBizService;
import net.weltato.wrong.param.PrintSearchParam;
import net.weltato.wrong.param.StudentWeekPrintForm;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/work-wrong/print")
public class WrongPrintController {

    @Autowired
    IWrongPrintBizService wrongPrintBizService;

    @ResponseBody
    @RequestMapping("upsert")
    public Object upsert(@RequestBody WrongPrintAddBizForm form) {
        // The mapping names no HTTP method, so any method reaches it; the form is read from a JSON
        // body.
        return wrongPrintBizService.upsertBizWrongPrintRecord(form);
    }

    @ResponseBody
    @Pagination
    @RequestMapping("list")
    public Object list(PrintSearchParam form, Page page) {
        // The filter and the Page are bound from request parameters, not from a body.
        return wrongPrintBizService.list(form, page);
    }


    @ResponseBody
    @RequestMapping("student-week-stat")
    public Object statisStudentWeekPrint(StudentWeekPrintForm form) {
        return wrongPrintBizService.statisStudentWeekPrint(form);
    }

}
