/*
 * Adds to WorkCommonBizAddForm the target work id, the large questions with their sub-questions,
 * and work attachments; an unset workId of 0 is not greater than 0, so it selects creation.
 */
package net.weltato.work.form.matching;

import com.we.base.enclosure.param.EnclosureAdd;

import java.util.List;

import lombok.Data;

/**
 * 添加或修改答题卡作业：workId 不大于 0 时新增
 */
@Data
public class WorkCardBizAddUpdateForm extends WorkCommonBizAddForm {

    private long workId;

    /**
     * 大题及其小题
     */
    private List<CompoundQuestionAddParam> largeQuestionList;

    private List<EnclosureAdd> workEnclosure;
}
