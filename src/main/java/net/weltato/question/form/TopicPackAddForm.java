/*
 * Carries one topic pack's fields: its name, source id, term, subject, school, the class ids held
 * as a single string, and the release time.
 */
package net.weltato.question.form;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * 题目包（组卷）
 */
@Data
public class TopicPackAddForm implements Serializable {

    private long id;

    private String packName;

    private long sourceId;

    private long termId;

    private long subjectId;

    private long schoolId;

    private String classIds;

    private Date releaseTime;
}
