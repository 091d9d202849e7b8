package net.weltato.work.controller.param;

import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * 非中考考试（无分段第二版下载使用的参数）
 *
 */
@Data
public class ExamNoBranchDownLoadParam {
    // 考试ID
    @NotNull
    private Long examId;
    //前一次考试ID
    @NotNull
    private Long lastExamId;
    //学校ID
    @NotNull
    private Long schoolId;

}
