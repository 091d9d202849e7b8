/*
 * Request body for editing a split-question work and optionally releasing it; workId picks the
 * work, and questionInfo carries one WorkQuestionRelateBizUpdateParam per question to change.
 */
package net.weltato.work.form;

import com.we.base.common.param.BaseParam;
import com.we.base.enclosure.param.EnclosureAdd;

import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * 修改（并发布）拆题作业：名称、限时、附件、题目，及发布设置
 */
@Data
public class WorkQuestionBizUpdateParam extends BaseParam {

    private long workId;

    private String name;

    /**
     * 发布标识，为 0 时不修改
     */
    private int releaseMark;

    /**
     * 限时（秒）
     */
    private int useTime;

    private List<EnclosureAdd> workEnclosure;

    private List<WorkQuestionRelateBizUpdateParam> questionInfo;

    /**
     * 发布的班级、时间及作答方式
     */
    private long[] classId;

    /**
     * releaseTime and endTime are Date objects that may be null, unlike the primitive fields
     * above, which default to 0.
     */
    private Date releaseTime;

    private Date endTime;

    private int answerMode;
}
