/*
 * Holds the fields of an exam download request; Lombok generates accessors, and validation
 * requires examId and lastExamId.
 */
package net.weltato.work.controller.param;

import javax.validation.constraints.NotNull;

import lombok.Data;

@Data
public class ExamDownLoadParam {

    @NotNull
    private Long examId;
    private String areaCode;
    @NotNull
    private Long lastExamId;
    //校区ID
    private long schoolId;

    //统计位置，默认为考试私有题统计
    private int queryType;
    //是否需要全校统计数据
    private boolean allQuery;
}
