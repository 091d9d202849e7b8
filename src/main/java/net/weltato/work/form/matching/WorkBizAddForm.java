/*
 * Extends WorkBizForm with a navigation code and a list of ready-made QuestionRelateAddForm
 * entries for the new work.
 */
package net.weltato.work.form.matching;

import java.util.List;

import lombok.Data;
import net.weltato.business.matching.param.QuestionRelateAddForm;
import net.weltato.work.form.WorkBizForm;

/**
 * 添加综合作业：作业、习题及已组好的题目关联
 */
@Data
public class WorkBizAddForm extends WorkBizForm {

    private String navigationCode;

    private List<QuestionRelateAddForm> questionRelateAddForms;
}
