/*
 * Declares a service that runs OCR on newly submitted work images, returns a primitive long array
 * of question ids for one question id, and reads an Integer image state for a code.
 */
package net.weltato.identify.service;

import com.we.thirdparty.youdao.dto.question.OneQuestionResult;

import java.util.List;

import net.weltato.identify.param.WorkOcrOneParam;

public interface IIdentifyTopicDubboService {

    List<OneQuestionResult> ocrNewImages(WorkOcrOneParam param);

    long[] getCqQuestionsByPqQuestionId(Long id);

    Integer getPqQuestionImageState(Long code);
}
