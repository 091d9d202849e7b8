/*
 * Wraps a list of step sizes to save in one call.
 */
package net.weltato.report.param;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * 批量保存分数段步长，id 大于 0 的修改，其余新增
 */
@Data
public class ExamStepSizeBatchParam implements Serializable {

    /**
     * Uses the update type, so every entry carries an id that decides whether it is changed or
     * added.
     */
    private List<ExamStepSizeUpdateParam> params;
}
