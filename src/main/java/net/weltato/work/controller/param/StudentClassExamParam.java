/*
 * Class-exam request that also carries a student id.
 */
package net.weltato.work.controller.param;

import javax.validation.constraints.NotNull;

import lombok.Data;

@Data
public class StudentClassExamParam extends ClassExamParam {
    /**
     * Primitive, so studentId is 0 when the request omits it.
     */
    @NotNull(message = "学生id不能为空")
    long studentId;
}
