package net.weltato.work.form.microlecture;

import lombok.Data;
import net.weltato.work.microlecture.param.ResourceInfoParam;

/**
 * 资源篮中的资源
 */
@Data
public class ResourceBasketParam extends ResourceInfoParam {

    /**
     * 资源在作业中的顺序
     */
    private int orderNumber;
}
