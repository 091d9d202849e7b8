/*
 * Holds the filters for exercises, extending BaseParam, with an optional agent user and a sort
 * string. The numeric filters are primitives that default to 0.
 */
package net.weltato.business.matching.param.base;

import com.we.base.common.param.BaseParam;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 作业(练习)查询条件
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class ExerciseArbitrarilyParam extends BaseParam {
    private long workId;
    private long createrId;
    private long sourceId;
    private int workType;
    private long termId;
    private long subjectId;
    /** 代理用户 */
    private long agentUserId;
    /** 排序 */
    private String orderBy;
}
