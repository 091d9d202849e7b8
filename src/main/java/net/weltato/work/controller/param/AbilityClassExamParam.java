/*
 * Class-exam request that also carries an ability id.
 */
package net.weltato.work.controller.param;

import javax.validation.constraints.NotNull;

import lombok.Data;

@Data
public class AbilityClassExamParam extends ClassExamParam {

    /**
     * Being a primitive, abilityId holds 0 when the request omits it.
     */
    @NotNull(message = "能力id不能为空")
    long abilityId;
}
