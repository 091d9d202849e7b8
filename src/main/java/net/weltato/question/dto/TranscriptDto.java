/*
 * Carries a transcript tied to a work and a topic pack for one school. classIds is a JSON array
 * held as a string, not a parsed list.
 */
package net.weltato.question.dto;

import lombok.Data;

import java.io.Serializable;

/**
 * 成绩单
 */
@Data
public class TranscriptDto implements Serializable {

    private long id;

    private long workId;

    private long topicPackId;

    private long schoolId;

    /**
     * 参加的班级，JSON 数组
     */
    private String classIds;

    /**
     * 5 为生成中
     */
    private int status;
}
