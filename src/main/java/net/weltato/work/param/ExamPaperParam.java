package net.weltato.work.param;

import com.we.base.common.param.BaseParam;

import lombok.Data;

/**
 * 考试中心作业列表：当前用户的作业
 */
@Data
public class ExamPaperParam extends BaseParam {
}
