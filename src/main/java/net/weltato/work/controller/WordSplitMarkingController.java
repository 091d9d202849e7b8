/*
 * Serves marking of word-split work under /work/worldsplit/marking: per-student answer details,
 * completion lists, question correction, finishing correction, and adding enclosure markings.
 * Every handler takes a JSON body. Correction goes to IAnswerMarkBizService, and every other call
 * goes to IWordSplitMarkingBizService.
 */
package net.weltato.work.controller;

import com.we.base.enclosure.param.EnclosureMarkingAddParam;
import com.we.core.web.aop.NoRepeatSubmit;

import net.weltato.work.form.CorrectQuestionBizParam;
import net.weltato.work.form.matching.MatchingExercisesBizListForm;
import net.weltato.work.service.IAnswerMarkBizService;
import net.weltato.work.service.IWordSplitMarkingBizService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/work/worldsplit/marking")
public class WordSplitMarkingController {

    @Autowired
    private IWordSplitMarkingBizService wordSplitMarkingBizService;

    @Autowired
    private IAnswerMarkBizService answerMarkBizService;

    @ResponseBody
    @RequestMapping(value = "/question-answer-detail", method = RequestMethod.POST)
    public Object studentQuestionAnswerDetail(@RequestBody MatchingExercisesBizListForm form) {
        return wordSplitMarkingBizService.studentQuestionAnswerDetail(form);
    }

    @ResponseBody
    @RequestMapping(value = "/question-complete-list", method = RequestMethod.POST)
    public Object questionMarkingCompleteList(@RequestBody MatchingExercisesBizListForm form) {
        // question-complete-list and complete-list take the same form type but call different
        // service methods.
        return wordSplitMarkingBizService.questionMarkingCompleteList(form);
    }


    /**
     * This is the only endpoint in the controller that carries NoRepeatSubmit, here set with
     * lockTime 60.
     */
    @ResponseBody
    @RequestMapping(value = "/correct", method = RequestMethod.POST)
    @NoRepeatSubmit(lockTime = 60)
    public Object correctQuestion(@RequestBody CorrectQuestionBizParam form) {
        return answerMarkBizService.correctQuestion(form);
    }

    @ResponseBody
    @RequestMapping(value = "/finish-correct", method = RequestMethod.POST)
    public Object finishCorrectQuestion(@RequestBody MatchingExercisesBizListForm form) {
        // Finishing correction returns a fixed "成功". The service's own result, if any, is not
        // passed back.
        wordSplitMarkingBizService.finishCorrectQuestion(form);
        return "成功";
    }

    @ResponseBody
    @RequestMapping(value = "/complete-list", method = RequestMethod.POST)
    public Object answerCompleteList(@RequestBody MatchingExercisesBizListForm form) {
        return wordSplitMarkingBizService.answerCompleteList(form);
    }

    @ResponseBody
    @RequestMapping(value = "/enclosure-marking/add", method = RequestMethod.POST)
    public Object addEnclosureMarking(@RequestBody EnclosureMarkingAddParam form) {
        // Enclosure markings use the base module's EnclosureMarkingAddParam, and the handler
        // returns the service result as the response.
        return wordSplitMarkingBizService.addEnclosureMarking(form);
    }

}
