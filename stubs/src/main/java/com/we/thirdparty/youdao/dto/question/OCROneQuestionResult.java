// Stand-in for the third-party question and recognition client (com.we.thirdparty.youdao): work
// capture (photo recognition) and question OCR; no recognition is rebuilt.
package com.we.thirdparty.youdao.dto.question;

import lombok.Data;

import java.io.Serializable;

/**
 * Answer of the single-question OCR call.
 */
@Data
public class OCROneQuestionResult implements Serializable {

    private String errorCode;

    private OneQuestionResult data;
}
