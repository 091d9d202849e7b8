/*
 * Serializable bean describing a pack by its school, term and subject ids, a nullable workId,
 * classIds kept as a single string, and releaseTime.
 */
package net.weltato.common.question.dto;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * 题目包（组卷）信息
 */
@Data
public class TopicPackInfoDto implements Serializable {

    private long id;

    private String name;

    private long termId;

    private long subjectId;

    private long schoolId;

    /**
     * 题目包对应的作业
     */
    private Long workId;

    private String classIds;

    private Date releaseTime;
}
