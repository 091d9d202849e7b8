/*
 * Receives picture-split question requests and hands them to the picture-split service; question
 * saving is the only endpoint with logic of its own. Saving looks up the question pack through the
 * topic-pack remote service. It rejects the request when the pack is unknown or any question lacks
 * an image path. It then fills the request with pack fields, replaces the pack's questions, and
 * records the work info from the new list. Reordering, cut-image lookup, deletion and image update
 * pass straight through.
 */
package net.weltato.work.controller;

import com.we.core.common.util.ExceptionUtil;

import java.util.List;

import net.weltato.base.pquestion.dto.PsersonQuestionDto;
import net.weltato.base.pquestion.param.PersonPictureQuestionParam;
import net.weltato.base.pquestion.param.PersonPictureSplitParam;
import net.weltato.common.question.dto.TopicPackInfoDto;
import net.weltato.work.form.QuestionImageForm;
import net.weltato.work.form.QuestionListForm;
import net.weltato.work.form.UpdateImageForm;
import net.weltato.work.service.IPictureSplitBizService;
import net.thedu.question.dubbo.service.ITopicPackBizDubboService;

import org.reflections.util.Utils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/work/pictureSplit")
public class PictureSplitController {
    private final static Logger log = LoggerFactory.getLogger(PictureSplitController.class);

    @Autowired
    IPictureSplitBizService pictureSplitBizService;
    @Autowired
    private ITopicPackBizDubboService topicPackBizDubboService;

    /**
     * 保存题目
     *
     * @param param
     * @return
     */
    @ResponseBody
    @RequestMapping(value = "/saveQuestion", method = RequestMethod.POST)
    public Object saveQuestion(@RequestBody PersonPictureSplitParam param) {
        // The pack lookup comes first; a null result means the id matches no pack and ends in the
        // exception below, before any write.
        long packageId = param.getPackageId();
        TopicPackInfoDto topicPackInfoDto = topicPackBizDubboService.getWorkIdByPackId(packageId);
        if (topicPackInfoDto != null) {
            //校验参数
            validate(param);
            // Validation has already run on the request as received; from here pack properties
            // with matching names are copied onto the request, then term, subject and name are set
            // from the pack explicitly.
            BeanUtils.copyProperties(topicPackInfoDto, param);
            param.setTermId(topicPackInfoDto.getTermId());
            param.setSubjectId(topicPackInfoDto.getSubjectId());
            param.setName(topicPackInfoDto.getName());
            // Old questions are replaced first because the returned list is what the work-info
            // save consumes; the pack DTO is passed along as well.
            List<PsersonQuestionDto> questionList = pictureSplitBizService.addAndDelOldQuestion(param);
            return pictureSplitBizService.saveQuestionWorkInfo(param, questionList, topicPackInfoDto);
        } else {
            log.error("题包为空：{}", packageId);
            throw ExceptionUtil.pEx("题包id无效");
        }
    }

    /**
     * 校验数据
     */
    private void validate(PersonPictureSplitParam param) {
        // A null or empty list passes; otherwise the first item whose image path is empty stops
        // the loop by throwing.
        List<PersonPictureQuestionParam> questionList = param.getQuestionList();
        if (questionList != null && questionList.size() > 0) {
            questionList.forEach(item -> {
                if (Utils.isEmpty(item.getImagePath())) {
                    log.error("图片路径不能为空");
                    throw ExceptionUtil.pEx("图片路径不能为空");
                }
            });
        }

    }


    /**
     * 调整题目顺序
     *
     * @param param
     * @return
     */
    @ResponseBody
    @RequestMapping(value = "/changeOrder", method = RequestMethod.POST)
    public Object changeOrder(@RequestBody QuestionListForm param) {
        return pictureSplitBizService.changeOrder(param);
    }


    /**
     * 获取切图图片（切图前后的切图范围）
     *
     * @param param
     * @return
     */
    @ResponseBody
    @RequestMapping(value = "/getCuttingImages", method = RequestMethod.GET)
    public Object getCuttingImages(QuestionImageForm param) {
        // This is a GET with no @RequestBody, so the form is filled from query parameters by
        // property name.
        return pictureSplitBizService.getCuttingImages(param);
    }

    /**
     * 从题包删除题目
     * @param questionId
     * @return
     */
    @ResponseBody
    @RequestMapping(value = "/deleteQuestion", method = RequestMethod.GET)
    public Object deleteQuestion(long questionId){
        // questionId is a primitive long, so the request must carry it; an absent value cannot
        // bind.
        return pictureSplitBizService.deleteQuestion(questionId);
    }

    @ResponseBody
    @RequestMapping(value="/updateImage",method= RequestMethod.POST)
    public Object updateImage(@RequestBody UpdateImageForm form) {
        return pictureSplitBizService.updateImage(form);
    }
}
