/*
 * Per-class statistics for one exam: class size, participants and absentees, and full, highest,
 * lowest and average scores.
 */
package net.weltato.business.matching.dto;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 班级一次考试的统计
 */
@Data
public class ExaminationStatisDto implements Serializable {
    private long id;
    /**
     * workId and classId are boxed Long and may be null, unlike termId and subjectId, which
     * default to 0.
     */
    private Long workId;
    private Long classId;
    private long termId;
    private long subjectId;
    /** 班级人数 */
    private int classSize;
    /** 参考人数 */
    private int participantNumber;
    /** 缺考人数 */
    private int nonParticipantNumber;
    /** 满分 */
    private double totalScore;
    /** 最高分 */
    private double maxScore;
    /** 最低分 */
    private double minScore;
    /** 平均分 */
    private double avgScore;
    private Date createTime;
    private Date updateTime;
    private boolean deleteMark;
    private long appId;
}
