// Stand-in for the third-party question and recognition client (com.we.thirdparty.youdao): work
// capture (photo recognition) and question OCR; no recognition is rebuilt.
package com.we.thirdparty.youdao.dto.question;

import lombok.Data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A question found on a page image: its region on the image, the student's answer read from it and
 * the matched question (detail, with the id of the same question in the third-party bank).
 */
@Data
public class ORCQuestion implements Serializable {

    private String id;

    /** id of the matched question in the third-party bank */
    private String similarId;

    /** question type; taken from the detail when missing (addType) */
    private Integer type;

    /** region of the question on the image, "x,y,width,height" */
    private String region;

    private Answer answer;

    private Detail detail;

    /** a question without a type takes its detail's type, else 0 (unknown) */
    public void addType() {
        if (type == null && detail != null) {
            type = detail.getType();
        }
        if (type == null) {
            type = 0;
        }
    }

    /**
     * The student's answer as read from the image.
     */
    @Data
    public static class Answer implements Serializable {

        /** handwritten content */
        private String hwcontent;

        /** the recogniser's judgement: true right, false wrong, null not judged */
        private Boolean judge;

        /** 1 right, 0 not right (from judge) */
        private int correct;

        public void setCorrect() {
            this.correct = Boolean.TRUE.equals(judge) ? 1 : 0;
        }
    }

    /**
     * The matched question.
     */
    @Data
    public static class Detail implements Serializable {

        private Integer type;

        private String content;

        private String answer;

        private String analysis;

        /** knowledge names, "#" separated */
        private String knowledge;

        private List<String> knowledgeList;

        /** splits the knowledge names into knowledgeList */
        public void setKnowledge() {
            List<String> list = new ArrayList<>();
            if (knowledge != null) {
                Arrays.stream(knowledge.split("#")).map(String::trim).filter(s -> !s.isEmpty()).forEach(list::add);
            }
            this.knowledgeList = list;
        }
    }
}
