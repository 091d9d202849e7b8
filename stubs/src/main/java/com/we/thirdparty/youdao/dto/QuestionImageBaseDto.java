// Stand-in for the third-party question and recognition client (com.we.thirdparty.youdao): work
// capture (photo recognition) and question OCR; no recognition is rebuilt.
package com.we.thirdparty.youdao.dto;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * One recognised question: its texts (images in the text are marked "@@@" and listed in order), the
 * file paths they are saved to, subject, term and knowledge.
 */
@Data
public class QuestionImageBaseDto implements Serializable {

    private String questionId;

    private String question;

    private String answer;

    private String explain;

    private List<String> questionImageList;

    private List<String> answerImageList;

    private List<String> explainImageList;

    /** knowledge names, "#" separated */
    private String knowledge;

    private List<String> knowledgeCode;

    private List<Long> thirdKnowledgeIds;

    /** subject name */
    private String subject;

    private Long subjectId;

    private Long termId;

    private String steamPath;

    private String answerPath;

    private String analysisPath;
}
