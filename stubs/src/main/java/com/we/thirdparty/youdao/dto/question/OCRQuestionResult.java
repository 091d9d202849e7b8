// Stand-in for the third-party question and recognition client (com.we.thirdparty.youdao): work
// capture (photo recognition) and question OCR; no recognition is rebuilt.
package com.we.thirdparty.youdao.dto.question;

import lombok.Data;

import java.io.Serializable;

/**
 * Answer of the page OCR call.
 */
@Data
public class OCRQuestionResult implements Serializable {

    private String errorCode;

    private SubjectQuestionResult data;
}
