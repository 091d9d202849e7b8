/*
 * Exposes an endpoint that rebuilds the stored content of every question by walking the question
 * service's listing ten records per page. updateHtmlForAllQuestion pages through the listing with
 * pageQueryAll and passes each question id to updateQuestionHTMLById, which calls
 * formatQuestionFileContent. The first fetched page is processed one question at a time. Each
 * later page is fetched in turn and processed with a parallel stream, and its progress and elapsed
 * seconds are printed.
 */
package net.weltato.work.controller.question;

import com.we.core.common.util.Util;
import com.we.core.db.page.Page;
import com.we.core.web.annotation.Pagination;

import java.util.Calendar;

import net.weltato.common.question.dto.CqQuestionDto;
import net.weltato.common.question.service.IQuestionService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 题目html构建相关接口
 *
 */
@Controller
@RequestMapping(value = "question-content")
public class QuestionContentController {

    @Autowired
    private IQuestionService questionBaseService;

    /**
     * 重新生成所有题目的文件
     * @param starterPage 起始页
     * @return 返回状态
     */
    @RequestMapping(value = "html-update-all")
    @ResponseBody
    public Object updateHtmlForAllQuestion(Integer starterPage) {
        // When Util.isEmpty reports starterPage empty, paging starts at page 1; with starterPage
        // 3, the first twenty questions are skipped.
        int currentPage = Util.isEmpty(starterPage)? 1 : starterPage;/*起始*/
        int pageSize = 10;/*每页大小*/
        Page<CqQuestionDto> page = pageQueryAll(currentPage , pageSize);
        if (!Util.isEmpty(page)) {

            /*处理第一页*/
            if (!Util.isEmpty(page.getList())) {
                for (CqQuestionDto dto : page.getList()) {
                    updateQuestionHTMLById(dto.getId());
                }
            }

            /*当前页处理后进行下一页继续*/
            if (page.getPageCount() > 1) {
                currentPage = currentPage + 1;
                for (int i = currentPage; i <= page.getPageCount(); i++) {
                    long start = Calendar.getInstance().getTimeInMillis();
                    page = pageQueryAll(i,pageSize);
                    if (!Util.isEmpty(page) && !Util.isEmpty(page.getList())) {
                        // Later pages run their updates on the common fork-join pool, so
                        // formatQuestionFileContent is called from several threads at once.
                        page.getList().parallelStream().forEach(p -> updateQuestionHTMLById(p.getId()));
                    }

                    System.out.println("当前页："+ i +";共"+page.getPageCount()+"页");
                    // Milliseconds are integer-divided by 1000, so a page taking 1999 ms is
                    // reported as 1 second.
                    System.out.println("-------当前页耗时："+(Calendar.getInstance().getTimeInMillis() -start)/1000 +"秒");
                }
            }

        }
        return "success";
    }

    /**
     * Wraps the page number and size in a Page request and returns the page that listAll fills.
     */
    @Pagination
    public Page<CqQuestionDto> pageQueryAll(int currentPage, int pageSize) {

        Page<CqQuestionDto> page = new Page<>();
        page.setCurrentPage(currentPage);
        page.setPageSize(pageSize);
        return questionBaseService.listAll(page);
    }

    private void updateQuestionHTMLById(long questionId) {
        questionBaseService.formatQuestionFileContent(questionId);
    }
}
