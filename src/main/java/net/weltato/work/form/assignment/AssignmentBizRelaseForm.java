/*
 * Serializable release request: one work and its name, the releasing teacher, the target class
 * ids, and module, term and subject codes.
 */
package net.weltato.work.form.assignment;

import java.io.Serializable;

import lombok.Data;

/**
 * 发布作业单到班级
 */
@Data
public class AssignmentBizRelaseForm implements Serializable {

    private long teacherId;

    private long workId;

    private String workName;

    private long[] classId;

    private int moduleType;

    private long termId;

    private long subjectId;
}
