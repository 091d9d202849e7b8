/*
 * Request body whose beginTime and endTime are kept as strings; nothing here parses or checks
 * their format.
 */
package net.weltato.work.form;

import com.we.base.common.param.BaseParam;

import lombok.Data;

/**
 * 学生自主学习统计：学生、学科及日期范围（yyyy-MM-dd）
 */
@Data
public class StudyAutonomouslyForm extends BaseParam {

    private long userId;

    private long subjectId;

    private String beginTime;

    private String endTime;
}
