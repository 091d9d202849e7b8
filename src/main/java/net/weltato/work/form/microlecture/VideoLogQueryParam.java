/*
 * Extends ResourceBaseParam with the release, task and work ids that scope the progress lookup.
 */
package net.weltato.work.form.microlecture;

import lombok.Data;
import net.weltato.work.microlecture.param.ResourceBaseParam;

/**
 * 查询当前用户上次的观看进度
 */
@Data
public class VideoLogQueryParam extends ResourceBaseParam {

    private long releaseId;

    private long taskId;

    private long workId;
}
