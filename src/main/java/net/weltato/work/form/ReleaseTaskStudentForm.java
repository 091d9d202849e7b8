/*
 * Request body pairing a release id with a student id, both primitive longs that default to 0.
 */
package net.weltato.work.form;

import com.we.base.common.param.BaseParam;

import lombok.Data;

/**
 * 一次发布中的一个学生
 */
@Data
public class ReleaseTaskStudentForm extends BaseParam {

    private long releaseId;

    private long studentId;
}
