/*
 * One student's mastery of one knowledge point in one exam, given as scoring and correct rates.
 * The knowledge point is identified by a string code rather than a numeric id.
 */
package net.weltato.business.matching.dto;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 学生一次考试的知识点掌握
 */
@Data
public class ExaminationStudentKnowledgeDto implements Serializable {
    private long id;
    private long workId;
    private long releaseId;
    private long classId;
    private long termId;
    private long subjectId;
    /** 知识点编码 */
    private String knowledgeCode;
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
