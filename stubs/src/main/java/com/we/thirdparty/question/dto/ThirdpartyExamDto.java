// Stand-in for the third-party question banks' exam interface (com.we.thirdparty): an exam the bank
// made, kept in its tables stub_thirdparty_exam and stub_thirdparty_exam_question.
package com.we.thirdparty.question.dto;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * An exam of a bank: its id and its questions in order.
 */
@Data
public class ThirdpartyExamDto implements Serializable {

    private String id;

    private int bankType;

    private String name;

    private List<ThirdpartyExamQuestionDto> questions;
}
