/*
 * Request to like a student's answer, naming the answer, the student and the homework name;
 * AssignmentViewAnswerParam reuses the same fields.
 */
package net.weltato.work.form;

import com.we.base.common.param.BaseParam;

import lombok.Data;

/**
 * 老师给学生的作业单作答点赞
 */
@Data
public class AssignmentLikeAddParam extends BaseParam {

    private long answerId;

    /**
     * 作答的学生
     */
    private long studentId;

    /**
     * 作业名称，用于消息
     */
    private String workName;
}
