package net.weltato.wrong.param;

import com.we.base.common.param.BaseParam;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 错题打印记录查询；不指定学生时查当前用户打印的
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class PrintSearchParam extends BaseParam {
    /** 学生 */
    private long studentId;
    /** 打印类型，0 为不限 */
    private int type;
    /** 学科，0 为不限 */
    private long subjectId;
    /** 开始时间 */
    private String beginTime;
    /** 结束时间 */
    private String endTime;
}
