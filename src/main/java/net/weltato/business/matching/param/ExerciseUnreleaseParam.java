/*
 * Holds the query conditions for exercises that have not been released. Because of callSuper,
 * equals and hashCode also compare the fields inherited from BaseParam.
 */
package net.weltato.business.matching.param;

import com.we.base.common.param.BaseParam;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 未发布作业查询
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class ExerciseUnreleaseParam extends BaseParam {
    /** 老师 */
    private long userId;
    private long termId;
    private long subjectId;
    /** 模块 */
    private int moduleType;
    /** 作业名称 */
    private String name;
}
