/*
 * One student's mastery of one ability in one exam, given as both a scoring rate and a correct
 * rate. It is keyed by work, release, class, term and subject.
 */
package net.weltato.business.matching.dto;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 学生一次考试的能力掌握
 */
@Data
public class ExaminationStudentAbilityDto implements Serializable {
    private long id;
    private long workId;
    private long releaseId;
    private long classId;
    private long termId;
    private long subjectId;
    /** 能力id */
    private long abilityId;
    /** 学生 */
    private long createrId;
    /** 得分率 */
    private double scoringRate;
    /** 正确率 */
    private double correctRate;
    private Date createTime;
    private Date updateTime;
    private boolean deleteMark;
    private long appId;
}
