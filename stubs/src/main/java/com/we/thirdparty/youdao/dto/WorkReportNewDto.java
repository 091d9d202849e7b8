// Stand-in for the third-party question and recognition client (com.we.thirdparty.youdao): work
// capture (photo recognition) and question OCR; no recognition is rebuilt.
package com.we.thirdparty.youdao.dto;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * Recognition report of a captured work (second interface): right and wrong questions.
 */
@Data
public class WorkReportNewDto implements Serializable {

    private String workName;

    private Integer workType;

    private Long studentId;

    private Long classId;

    private Long subjectId;

    private Long termId;

    private Long errorTypeId;

    private Integer questionNum;

    private Integer rightQuestionNum;

    private Integer wrongQuestionNum;

    private List<QuestionImageAnswerDto> rightQuestionList;

    private List<QuestionImageAnswerDto> wrongQuestionList;
}
