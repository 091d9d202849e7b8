/*
 * Request body naming the work and the one question to drop from it.
 */
package net.weltato.work.form;

import com.we.base.common.param.BaseParam;

import lombok.Data;

/**
 * 从作业中移除一道题
 */
@Data
public class WorkQuestionRemoveParam extends BaseParam {

    private long workId;

    private long questionId;
}
