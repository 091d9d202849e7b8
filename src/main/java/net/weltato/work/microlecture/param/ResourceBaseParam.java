/*
 * Identifies one resource by its id and type. Validation rejects a missing id or one below 1, and
 * a missing type or one below 0.
 */
package net.weltato.work.microlecture.param;

import com.we.base.common.param.BaseParam;

import javax.validation.constraints.DecimalMin;
import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * Lombok generates the getters, setters, equals, hashCode and toString for these fields.
 */
@Data
public class ResourceBaseParam extends BaseParam {
    /**
     * 资源的主键id
     */
    @NotNull(message = "资源的主键id不能为空")
    @DecimalMin(value = "1", message = "资源的主键id不能小于1")
    Long resourceId;
    /**
     * 资源的类型
     */
    @NotNull(message = "资源的类型不能为空")
    @DecimalMin(value = "0", message = "资源的类型不能小于0")
    Integer resourceType;
}
