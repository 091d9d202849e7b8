package net.weltato.business.matching.param.base;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 作答完成数统计条件
 */
@Data
public class AnswerCompleteCountParam implements Serializable {
    /** 班级 */
    private List<Long> classIds;
    /** 模块 */
    private int moduleType;
    /** 开始日期 */
    private String startDate;
    /** 结束日期 */
    private String endDate;
}
