/*
 * Request body carrying both id and workId, a new name and intro, and a new end time as a Date
 * that may be null.
 */
package net.weltato.work.form.matching;

import com.we.base.common.param.BaseParam;

import java.util.Date;

import lombok.Data;

/**
 * 修改作业（名称、简介）或调整截止时间
 */
@Data
public class MatchingExercisesBizUpdateForm extends BaseParam {

    /**
     * 作业id
     */
    private long id;

    private long workId;

    private String name;

    private String intro;

    private Date endTime;
}
