/*
 * Holds one third-party request: the caller's student id, time window and filters, plus the
 * platform student id filled in after binding.
 */
package net.weltato.work.thirdapp.param;

import com.we.base.common.param.ThirdAppSignParam;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = false)
public class ThirdStudentParam extends ThirdAppSignParam {
    /**
     * 学生id
     */
    private String studentId;

    /**
     * 绑定后平台内的学生id
     */
    private long qdStudentId;
    private String beginTime;
    private String endTime;
    private long subjectId;
    private Integer isWeek;

}
