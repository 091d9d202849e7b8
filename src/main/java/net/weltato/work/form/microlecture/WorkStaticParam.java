/*
 * Serializable key of work, release and class ids for one micro-lecture statistics request.
 */
package net.weltato.work.form.microlecture;

import java.io.Serializable;

import lombok.Data;

/**
 * 微课作业一次发布的统计
 */
@Data
public class WorkStaticParam implements Serializable {

    private long workId;

    private long releaseId;

    private long classId;
}
