package net.weltato.work.form.assignment;

import lombok.Data;

/**
 * 修改（并发布）作业单
 */
@Data
public class AssignmentBizUpdateOrReleaseForm extends AssignmentBizAddForm {

    /**
     * 作业id
     */
    private long id;
}
