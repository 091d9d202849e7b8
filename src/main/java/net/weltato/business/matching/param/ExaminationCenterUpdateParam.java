/*
 * Carries a change to an exam center. Only id is a primitive; every other field is boxed or a
 * String, so each may be null.
 */
package net.weltato.business.matching.param;

import java.io.Serializable;

import lombok.Data;

/**
 * 修改考试中心
 */
@Data
public class ExaminationCenterUpdateParam implements Serializable {
    private long id;
    /** 考试对应的作业 */
    private Long workId;
    /** 原套卷id */
    private Long sourceId;
    /** 考试名称 */
    private String examName;
    /** 考试类型 */
    private Integer examType;
    /** 考试场景 */
    private Integer sceneType;
    private Long createrId;
}
