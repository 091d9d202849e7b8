/*
 * Serializable pair of a work id and one student task id.
 */
package net.weltato.work.form;

import java.io.Serializable;

import lombok.Data;

/**
 * 学生的一个作业任务
 */
@Data
public class WorkTaskParam implements Serializable {

    private long workId;

    private long taskId;
}
