package net.weltato.work.microlecture.dto;

import java.io.Serializable;

import lombok.Data;

/**
 *  作业下资源的使用时长表
 */
@Data
public class ResourceLogDto implements Serializable {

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
     *单个资源使用时长单位:/秒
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
}
