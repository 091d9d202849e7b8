/*
 * Carries the exam and school IDs for a download; validation rejects either one missing.
 */
package net.weltato.work.controller.param;

import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * 初中考试（无分段第二版下载使用的参数）
 *
 */
@Data
public class ExamMiddleSchoolNoBranchDownLoadParam {

    @NotNull
    private Long examId;
    //校区ID
    @NotNull
    private Long schoolId;

}
