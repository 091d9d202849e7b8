/*
 * Selects a school's transcript of a topic pack; a null or zero workId is not used as a filter.
 */
package net.weltato.question.param;

import lombok.Data;

import java.io.Serializable;

/**
 * 成绩单查询条件
 */
@Data
public class TranscriptSearchParam implements Serializable {

    private Long workId;

    private long topicPackId;

    private long schoolId;
}
