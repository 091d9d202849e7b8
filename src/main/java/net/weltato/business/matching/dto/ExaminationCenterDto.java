/*
 * Serializable transfer shape of an examination centre: the work the exam runs as, the source
 * paper, the exam name, the exam and scene types, and the creator. These fields match the columns
 * of ExaminationCenterEntity.
 */
package net.weltato.business.matching.dto;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 考试中心
 */
@Data
public class ExaminationCenterDto implements Serializable {
    private long id;
    /** 考试对应的作业 */
    private long workId;
    /** 原套卷id */
    private long sourceId;
    /** 考试名称 */
    private String examName;
    /** 考试类型 */
    private int examType;
    /** 考试场景 */
    private int sceneType;
    private long createrId;
    private Date createTime;
    private Date updateTime;
    private boolean deleteMark;
    private long appId;
}
