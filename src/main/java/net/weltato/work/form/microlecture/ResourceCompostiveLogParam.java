/*
 * Extends ResourceBaseParam with release, task and work ids, the time spent, and the watched video
 * intervals as VideoLogParam entries.
 */
package net.weltato.work.form.microlecture;

import java.util.List;

import lombok.Data;
import net.weltato.work.microlecture.param.ResourceBaseParam;

/**
 * 学生学习一个资源的日志：资源学习日志及视频进度日志
 */
@Data
public class ResourceCompostiveLogParam extends ResourceBaseParam {

    private long releaseId;

    private long taskId;

    private long workId;

    /**
     * 本次学习用时（秒）
     */
    private int useTime;

    /**
     * 本次观看的视频区间
     */
    private List<VideoLogParam> videoLogList;
}
