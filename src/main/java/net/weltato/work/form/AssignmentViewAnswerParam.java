package net.weltato.work.form;

import lombok.Data;

/**
 * 老师讲评学生的作业单作答
 */
@Data
public class AssignmentViewAnswerParam extends AssignmentLikeAddParam {
}
