/*
 * Counts a student's micro-lecture views, split into topic and knowledge-point lectures, plus a
 * total.
 */
package net.weltato.work.dto.parents;

import java.io.Serializable;

import lombok.Data;

/**
 * 学生观看微课的次数：专题微课、知识点微课及总数
 */
@Data
public class MicroLectureStudyDetail implements Serializable {

    private long topicNumber;

    private long knowledgeNumber;

    /**
     * An int, while the two parts are long; nothing here sets it from their sum.
     */
    private int totalNumber;
}
