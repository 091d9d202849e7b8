// Stand-in for the third-party question and recognition client (com.we.thirdparty.youdao): work
// capture (photo recognition) and question OCR; no recognition is rebuilt.
package com.we.thirdparty.youdao.service;

import com.we.thirdparty.youdao.dto.question.OCROneQuestionResult;
import com.we.thirdparty.youdao.dto.question.OCRQuestionResult;
import com.we.thirdparty.youdao.params.question.OCROneParam;
import com.we.thirdparty.youdao.params.question.OCRParam;

public interface IYoudaoQuestionService {

    /** questions found on a page image */
    OCRQuestionResult ocrImage(OCRParam param);

    /** the question found on a single-question image */
    OCROneQuestionResult ocrOneImage(OCROneParam param);
}
