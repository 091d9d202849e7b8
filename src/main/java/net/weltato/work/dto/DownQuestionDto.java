/*
 * One row of a question-download log. It stores who downloaded which resource, with their class,
 * school, role, term, subject and area, and the creation time both as a Date and split into string
 * parts.
 */
package net.weltato.work.dto;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 题目下载记录（表 bd_down_question）
 */
@Data
public class DownQuestionDto implements Serializable {

    /**
     * Primary key of the row.
     */
    private long id;

    private long classId;

    private long schoolId;

    private long userId;

    private long roleId;

    private long termId;

    private long subjectId;

    private String areaCode;

    /**
     * Year, month, day and hour of creation as separate strings, so rows can be grouped by each
     * part without date functions.
     */
    private String createYear;

    private String createMonth;

    private String createDay;

    private String createHour;

    /**
     * Kept as a single string.
     */
    private String grades;

    /**
     * 下载的资源
     */
    private long resId;

    private long appId;

    private Date createTime;

    private Date updateTime;

    /**
     * Marks the row as deleted instead of removing it.
     */
    private boolean deleteMark;
}
