/*
 * Adds the work id and a confirmation flag to the editable fields inherited from WorkBizForm.
 */
package net.weltato.work.form.assignment;

import lombok.Data;
import net.weltato.work.form.WorkBizForm;

/**
 * 修改作业单
 */
@Data
public class AssignmentBizUpdateForm extends WorkBizForm {

    /**
     * 作业id
     */
    private long id;

    private int confirmState;
}
