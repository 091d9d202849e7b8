/*
 * Declares the handling of works built from questions cut out of pictures. It covers saving the
 * split questions as a work, replacing old questions, reordering, reading the cut images, deleting
 * a question and updating an image.
 */
package net.weltato.work.service;

import java.util.List;
import net.weltato.base.pquestion.dto.PsersonQuestionDto;
import net.weltato.base.pquestion.param.PersonPictureSplitParam;
import net.weltato.common.question.dto.TopicPackInfoDto;
import net.weltato.work.dto.PictureSplitDto;
import net.weltato.work.form.QuestionImageForm;
import net.weltato.work.form.QuestionListForm;
import net.weltato.work.form.UpdateImageForm;

/**
 * Implemented by {@link PictureSplitBizService}.
 */
public interface IPictureSplitBizService {

    /**
     * Takes the already split question list and the topic pack info alongside the split param.
     */
    PictureSplitDto saveQuestionWorkInfo(PersonPictureSplitParam param, List<PsersonQuestionDto> resultList, TopicPackInfoDto topicPackInfoDto);

    List<PsersonQuestionDto> addAndDelOldQuestion(PersonPictureSplitParam param);

    Integer changeOrder(QuestionListForm form);

    Object getCuttingImages(QuestionImageForm param);

    Object deleteQuestion(long questionId);

    Object updateImage(UpdateImageForm form);
}
