/*
 * Request body for downloading a paper; the settings are boxed so they may be null, and the two
 * question lists, when given, replace the work's own questions.
 */
package net.weltato.work.form.examination;

import com.we.base.common.param.BaseParam;

import java.util.List;

import lombok.Data;

/**
 * 下载试卷：试卷类型、版式、模式，或指定的题目
 */
@Data
public class WorkExaminactionPaperDownloadParam extends BaseParam {

    private Long workId;

    /**
     * 试卷类型，见 PaperTypeEnum
     */
    private Integer paperTypeId;

    /**
     * 模式，见 PaperModeEnum
     */
    private Integer paperModuleId;

    /**
     * 版式，见 PaperLayoutEnum
     */
    private String paperLayoutCode;

    /**
     * 是否带主观题作答区
     */
    private boolean subjectAnswerAreaMark;

    /**
     * 指定的题目及其来源（按下标对应）；为空时取作业的题目
     */
    public List<Long> questionIdList;

    /**
     * Read at the same index as questionIdList, so both lists need the same length.
     */
    private List<Integer> questionTypeList;
}
