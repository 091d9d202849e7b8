// Stand-in for the third-party question and recognition client (com.we.thirdparty.youdao): no OCR
// is rebuilt, so every image is answered "no question recognised" (an empty question list); an
// empty image is refused as the service would.
package com.we.thirdparty.youdao.service;

import com.we.core.common.exception.impl.BusinessException;
import com.we.thirdparty.youdao.dto.question.OCROneQuestionResult;
import com.we.thirdparty.youdao.dto.question.OCRQuestionResult;
import com.we.thirdparty.youdao.dto.question.OneQuestionResult;
import com.we.thirdparty.youdao.dto.question.SubjectQuestionResult;
import com.we.thirdparty.youdao.params.question.OCROneParam;
import com.we.thirdparty.youdao.params.question.OCRParam;

import java.util.ArrayList;

import org.springframework.stereotype.Service;

@Service
public class YoudaoQuestionService implements IYoudaoQuestionService {

    /** error code of an answered call */
    private static final String OK = "0";

    @Override
    public OCRQuestionResult ocrImage(OCRParam param) {
        checkImage(param == null ? null : param.getQ());
        SubjectQuestionResult data = new SubjectQuestionResult();
        data.setQuestions(new ArrayList<>());
        OCRQuestionResult result = new OCRQuestionResult();
        result.setErrorCode(OK);
        result.setData(data);
        return result;
    }

    @Override
    public OCROneQuestionResult ocrOneImage(OCROneParam param) {
        checkImage(param == null ? null : param.getQ());
        OneQuestionResult data = new OneQuestionResult();
        data.setQuestions(new ArrayList<>());
        OCROneQuestionResult result = new OCROneQuestionResult();
        result.setErrorCode(OK);
        result.setData(data);
        return result;
    }

    private static void checkImage(String q) {
        if (q == null || q.trim().isEmpty()) {
            throw new BusinessException("识别图片为空");
        }
    }
}
