/*
 * Adds a release id and a user id to the fields inherited from WorkBizDetailForm.
 */
package net.weltato.work.form;

import lombok.Data;

/**
 * 按发布和学生查看作业详情
 */
@Data
public class ReleaseWorkBizDetailForm extends WorkBizDetailForm {

    private long releaseId;

    private long userId;
}
