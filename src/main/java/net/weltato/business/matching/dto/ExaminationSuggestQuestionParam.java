package net.weltato.business.matching.dto;

import com.we.base.common.param.BaseParam;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 考试推荐题查询
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class ExaminationSuggestQuestionParam extends BaseParam {
    /** 班级id */
    private Long classId;
    /** 考试作业id */
    private Long workId;
    /** 发布id */
    private long releaseId;
    /** 学生id */
    private long studentId;
}
