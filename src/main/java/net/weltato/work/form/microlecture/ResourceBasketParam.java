/*
 * Extends ResourceInfoParam with an order index and two boxed type fields; innerType and fileExt
 * may be null.
 */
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

    /**
     * 资源的内部类型、文件扩展名（存入资源信息，判定是否微课）
     */
    private Integer innerType;

    private String fileExt;
}
