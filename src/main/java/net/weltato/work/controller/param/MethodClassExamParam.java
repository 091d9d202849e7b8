/*
 * Class-exam request that also carries a method id.
 */
package net.weltato.work.controller.param;

import javax.validation.constraints.NotNull;

import lombok.Data;

@Data
public class MethodClassExamParam extends ClassExamParam{

    /**
     * As a primitive long, methodId is 0 when not supplied.
     */
    @NotNull(message = "方法id不能为空")
    long methodId;
}
