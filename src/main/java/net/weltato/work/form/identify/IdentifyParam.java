/*
 * Request body whose fields are all boxed, so a lookup can use the record id or the wrong-question
 * ids and leave the rest null.
 */
package net.weltato.work.form.identify;

import com.we.base.common.param.BaseParam;

import java.util.List;

import lombok.Data;

/**
 * 采集识别详情：按采集记录或按错题
 */
@Data
public class IdentifyParam extends BaseParam {

    private Long identifyId;

    private Long studentId;

    private Long subjectId;

    private Long termId;

    private List<Long> wrongIdList;
}
