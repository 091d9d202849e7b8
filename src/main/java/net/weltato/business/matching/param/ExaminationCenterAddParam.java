/*
 * Carries the fields for a new exam center. Numbers left unset arrive as 0, and examName arrives
 * as null.
 */
package net.weltato.business.matching.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 新增考试中心
 */
@Data
public class ExaminationCenterAddParam implements Serializable {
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
}
