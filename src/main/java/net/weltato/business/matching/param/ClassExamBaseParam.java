/*
 * Query parameters for one class's exam. When Bean Validation runs, a null classId or workId fails
 * with the given messages. studentId and type are primitives, so they default to 0.
 */
package net.weltato.business.matching.param;

import com.we.base.common.param.BaseParam;

import java.util.List;

import javax.validation.constraints.NotNull;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 班级考试查询
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class ClassExamBaseParam extends BaseParam {
    /** 班级id */
    @NotNull(message = "请指定班级")
    private Long classId;
    /** 考试作业id */
    @NotNull(message = "请指定考试")
    private Long workId;
    /** 学生id */
    private long studentId;
    /** 发布id */
    private Long releaseId;
    /** 试题 */
    private List<Long> questionIdList;
    private int type;
}
