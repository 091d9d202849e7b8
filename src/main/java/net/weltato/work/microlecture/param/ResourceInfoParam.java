/*
 * Extends the id-and-type resource parameter with a name, a thumbnail and a duration, so that one
 * validated object describes a whole resource.
 */
package net.weltato.work.microlecture.param;

import javax.validation.constraints.DecimalMin;
import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * Validating this object also checks the id and type constraints it inherits.
 */
@Data
public class ResourceInfoParam extends ResourceBaseParam {
    /**
     * 资源的名称
     */
    @NotNull(message = "资源的名称不能为空")
    private String resourceName;
    /**
     * 资源的时长
     */
    @NotNull(message = "资源的时长不能为空")
    @DecimalMin(value = "0", message = "资源的时长不能小于0")
    private Integer resourceTime;
    /**
     * 资源的缩略图
     */
    @NotNull(message = "资源的缩略图不能为空")
    private String resourceImg;
}
