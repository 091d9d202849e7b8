package net.weltato.work.microlecture.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 资源学习记录
 */
@Data
public class ResourceStudyDto implements Serializable {

    /**
     *id
     */
    private long id;

    /**
     *发布Id
     */
    private long releaseId;
    /**
     *任务Id
     */
    private long taskId;
    /**
     *作业Id
     */
    private long workId;
    /**
     *资源id
     */
    private long resourceId;
    /**
     *资源类型
     * 2-微课
     * 3-测试
     * 4-文章
     * 5-外链
     * 6-投票
     * 7-填写
     * 8-docWord
     * 9-pptWord
     * 10-批改
     */
    private int resourceType;
    /**
     * 学习进度
     */
    private Double studySchedule;
    /**
     *学习次数
     */
    private int studyNumber;
    /**
     *资源使用时长
     */
    private int useTime;
    /**
     *删除标记,true-已删除,false-可用
     */
    private boolean deleteMark;
    /**
     *应用ID
     */
    private long appId;
    /**
     *创建者ID
     */
    private long createrId;
}
