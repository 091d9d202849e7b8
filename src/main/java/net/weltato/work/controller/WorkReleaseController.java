/*
 * Updates release records under /work/release. Both POST endpoints take a ReleaseUpdate JSON body
 * and hand it to IWorkReleaseService.
 */
package net.weltato.work.controller;

import com.we.base.release.param.ReleaseUpdate;

import net.weltato.work.service.IWorkReleaseService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 作业发布内容管理
 */
@Controller
@RequestMapping("/work/release")
public class WorkReleaseController {


    /**
     * The single dependency both handlers use.
     */
    @Autowired
    private IWorkReleaseService workReleaseService;

    /**
     * 更新定时作业/试卷发布信息
     * @param form
     */
    @ResponseBody
    @RequestMapping(value = "/update-timing-release", method = RequestMethod.POST)
    public Object updateTimingReleaseTask(@RequestBody ReleaseUpdate form){
        // The service result is not used; the handler answers with a fixed success text once the
        // update returns without an exception.
        workReleaseService.updateTimingReleaseTask(form);
        return "成功";
    }

    /**
     * 再次修复发布信息
     * @param form
     */
    @ResponseBody
    @RequestMapping(value = "/repair-release", method = RequestMethod.POST)
    public Object repairRelease(@RequestBody ReleaseUpdate form){
        // Unlike the timing update, the service's own result is returned to the caller.
        return workReleaseService.repairRelease(form);
    }

}
