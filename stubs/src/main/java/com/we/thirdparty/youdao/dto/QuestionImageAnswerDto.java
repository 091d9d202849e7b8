// Stand-in for the third-party question and recognition client (com.we.thirdparty.youdao): work
// capture (photo recognition) and question OCR; no recognition is rebuilt.
package com.we.thirdparty.youdao.dto;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import java.util.List;

/**
 * A recognised question of a captured work, with the student's answer image and similar (practice)
 * questions.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class QuestionImageAnswerDto extends QuestionImageBaseDto {

    /** order of the question in the captured work */
    private int index;

    /** captured image of the question */
    private String image;

    private String stuAnswerPath;

    private List<QuestionImageBaseDto> practice;
}
