package net.weltato.work.form.matching;

import lombok.Data;

/**
 * 重新添加作业：删除原作业及题目后按表单新增
 */
@Data
public class MatchingExercisesBizAddUpdateForm extends MatchingExercisesBizAddForm {

    /**
     * 原作业id
     */
    private long workId;
}
