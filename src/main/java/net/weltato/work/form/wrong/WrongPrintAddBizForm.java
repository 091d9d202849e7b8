/*
 * Describes one print of wrong questions: the student, print type, subject, optional collection
 * record, resulting PDF and printed ids.
 */
package net.weltato.work.form.wrong;

import com.we.base.common.param.BaseParam;

import java.util.List;

import lombok.Data;

/**
 * 记录一次错题打印：同一打印再次出现时只加打印次数
 */
@Data
public class WrongPrintAddBizForm extends BaseParam {

    private long studentId;

    /**
     * 打印类型
     */
    private int type;

    /**
     * Boxed, so it may be null; identifyId is boxed as well.
     */
    private Long subjectId;

    /**
     * 采集记录，大于 0 时错题取采集作业的错题
     */
    private Long identifyId;

    private String pdfName;

    private String pdfPath;

    private List<Long> wrongIdList;
}
