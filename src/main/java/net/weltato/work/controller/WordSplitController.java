/*
 * Drives the word-split workflow under /work/worldsplit: saving parsed question packages,
 * batch-updating their questions, releasing works, and fetching the user's unfinished work. Each
 * handler passes its body to IWordSplitBizService. Some return the service result and others
 * return a fixed "更新成功" message.
 */
package net.weltato.work.controller;

import com.we.sso.client.util.SessionLocal;

import net.weltato.base.pquestion.param.PquestionPackageParam;
import net.weltato.work.form.WorkQuestionBizUpdateParam;
import net.weltato.work.service.IWordSplitBizService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/work/worldsplit")
public class WordSplitController {

    @Autowired
    private IWordSplitBizService wordSplitBizService;

    @ResponseBody
    @RequestMapping(value = "/save", method = RequestMethod.POST)
    public Object saveQuestionAndAddWork(@RequestBody PquestionPackageParam packageParam) {
        // Returns the service result. By contrast, /save/1.1 calls saveQuestionAndToBasket and
        // returns only the fixed message.
        return wordSplitBizService.saveQuestionAndAddWork(packageParam);
    }

    @ResponseBody
    @RequestMapping(value = "/save/1.1", method = RequestMethod.POST)
    public Object saveQuestionAndToBasket(@RequestBody PquestionPackageParam packageParam) {
        wordSplitBizService.saveQuestionAndToBasket(packageParam);
        return "更新成功";
    }

    @ResponseBody
    @RequestMapping(value = "/update-batch", method = RequestMethod.POST)
    public Object updateBatch(@RequestBody WorkQuestionBizUpdateParam workQuestionBizUpdateParam) {
        wordSplitBizService.updateBatch(workQuestionBizUpdateParam);
        return "更新成功";
    }
    @ResponseBody
    @RequestMapping(value = "/release", method = RequestMethod.POST)
    public Object releaseAndCheck(@RequestBody WorkQuestionBizUpdateParam workQuestionBizUpdateParam) {
        // /release returns a fixed message after releaseAndCheck. /release/1.1 calls release
        // instead and returns its result.
        wordSplitBizService.releaseAndCheck(workQuestionBizUpdateParam);
        return "更新成功";
    }
    @ResponseBody
    @RequestMapping(value = "/release/1.1", method = RequestMethod.POST)
    public Object release(@RequestBody WorkQuestionBizUpdateParam workQuestionBizUpdateParam) {
        return wordSplitBizService.release(workQuestionBizUpdateParam);
    }

    /**
     * This mapping sets no method, so it answers any HTTP method.
     */
    @ResponseBody
    @RequestMapping("/get-no-complete")
    public Object getNoCompleteWork () {
        // The user is taken from the session, not from the request.
        long userId = SessionLocal.getUser().getId();
        return wordSplitBizService.getNoCompleteWork(userId);
    }
}
