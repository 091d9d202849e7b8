/*
 * Extends ResourceBaseParam with the release and work ids the statistics are scoped to.
 */
package net.weltato.work.form.microlecture;

import lombok.Data;
import net.weltato.work.microlecture.param.ResourceBaseParam;

/**
 * 一次发布中指定资源的学习统计
 */
@Data
public class SpecifyResourceStaticParam extends ResourceBaseParam {

    private long releaseId;

    private long workId;
}
