/*
 * Examination centre fields joined with the name and type of the work the exam runs as. Unlike
 * ExaminationCenterDto, it has only createTime and no update, delete-mark or app fields.
 */
package net.weltato.business.matching.dto;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 考试中心及其作业
 */
@Data
public class WorkExaminationCenterDto implements Serializable {
    private long id;
    private long workId;
    private long sourceId;
    private String examName;
    private int examType;
    private int sceneType;
    private long createrId;
    /** 作业名称 */
    private String name;
    /** 作业类型 */
    private int workType;
    private Date createTime;
}
