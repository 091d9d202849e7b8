// Stand-in for the third-party question and recognition client (com.we.thirdparty.youdao): work
// capture (photo recognition) and question OCR; no recognition is rebuilt.
package com.we.thirdparty.youdao.dto.question;

import lombok.Data;

import java.io.Serializable;

/**
 * The question found on a single-question image, with the matched question's texts.
 */
@Data
public class ORCOneQuestion implements Serializable {

    private String id;

    private Integer type;

    private String content;

    private String answer;

    private String analysis;

    /** knowledge names, "#" separated */
    private String knowledge;

    /** a question without a type gets 0 (unknown) */
    public void addType() {
        if (type == null) {
            type = 0;
        }
    }
}
