/*
 * Query form selecting a term and subject.
 */
package net.weltato.work.controller.param;

import com.we.base.common.param.BaseParam;

import javax.validation.constraints.NotNull;

import lombok.Data;

@Data
public class TermSubjectConditionForm extends BaseParam {

    /**
     * Both ids feed the editions and editionAndBook cache keys, joined by an underscore.
     */
    @NotNull(message ="学段参数不能为空")
    public Long termId;
    @NotNull(message ="学科参数不能为空")
    public Long subjectId;
    //是否主观题
    public Boolean subjectiveMark = true;
}
