/*
 * Feeds the data-board home page: user activity trend, data center, teaching statistics, learning
 * growth, wrong-question data and the micro-resource running total. All are GETs that bind query
 * parameters into QueryTeachingParam. Five go to the home-page service and the wrong-question data
 * goes to the separate wrong-data service, so the same parameter object is read by two services.
 */
package net.weltato.work.controller.appoverview;

import net.weltato.appoverview.param.QueryTeachingParam;
import net.weltato.appoverview.service.IDataBoardHomePageService;
import net.weltato.work.service.IWrongDataService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping({"/dataBoard/homePage"})
public class DataBoardHomePageController {

    @Autowired
    private IDataBoardHomePageService dataBoardHomePageService;

    // Used only by getWrongObjectTypeDatas; the other endpoints go to the home-page service.
    @Autowired
    private IWrongDataService wrongDataService;

    /**
     * 用户活动值统计
     *
     * @return
     */
    @GetMapping({"/getUserActivityTrend"})
    @ResponseBody
    public Object getUserActivityTrend(QueryTeachingParam param) {
        // Parameters pass through without checks; an empty query gives a parameter object with
        // unset fields.
        return dataBoardHomePageService.getUserActivityTrend(param);
    }


    /**
     * 数据中心
     *
     * @return
     */
    @GetMapping({"/getDataCenter"})
    @ResponseBody
    public Object getDataCenter(QueryTeachingParam param) {
        return dataBoardHomePageService.getDataCenter(param);
    }

    /**
     * 教学统计
     * @return
     */
    @GetMapping({"/queryTeaching"})
    @ResponseBody
    public Object queryTeaching(QueryTeachingParam param) {
        return dataBoardHomePageService.queryTeaching(param);
    }

    /**
     * 学习成长分析
     * @return
     */
    @GetMapping({"/queryLearnGrow"})
    @ResponseBody
    public Object queryLearnGrow(QueryTeachingParam param) {
        return dataBoardHomePageService.queryLearnGrow(param);
    }

    /**
     * 获取错题数据/错题回顾数据
     */
    @GetMapping({"/getWrongObjectTypeDatas"})
    @ResponseBody
    public Object getWrongObjectTypeDatas(QueryTeachingParam param) {
        // The wrong-data service takes QueryTeachingParam as well, so the same query fields reach
        // it unchanged.
        return wrongDataService.getWrongObjectTypeDatas(param);
    }

    /**
     * 微资源累计数
     * @return
     * {total:微资源累计数,effectiveTotal:当日累计数}
     */
    @GetMapping({"/getMicroResourceAccumulate"})
    @ResponseBody
    public Object getMicroResourceAccumulate(QueryTeachingParam param) {
        return  dataBoardHomePageService.getMicroResourceAccumulate(param);
    }
}
