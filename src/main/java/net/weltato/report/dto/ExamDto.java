/*
 * Describes one exam: its term, type, creator and timestamps, a school count and an uploading
 * flag, with its subjects and score lines nested as lists.
 */
package net.weltato.report.dto;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 考试
 */
@Data
public class ExamDto implements Serializable {

    private long id;

    private String examName;

    private int termId;

    private int examType;

    private int subjectCategoryType;

    private String termYear;

    private String semester;

    private long createrId;

    private Date createTime;

    private Date updateTime;

    private String createrName;

    /**
     * 参加考试的学校数
     */
    private int schoolCount;

    /**
     * 有成绩正在上传
     */
    private boolean uploading;

    /**
     * Each subject entry carries its own topic pack, full and pass scores, and upload status.
     */
    private List<ExamSubjectDto> examSubjectDtos;

    private List<ExamScoreLineDto> examScoreLineDtos;
}
