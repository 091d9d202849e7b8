package net.weltato.work.form.microlecture;

import lombok.Data;
import net.weltato.work.microlecture.param.ResourceBaseParam;

/**
 * 获取资源的访问地址
 */
@Data
public class ResourceRequestParam extends ResourceBaseParam {

    /**
     * 客户端类型，大于 1 时可转换的文档返回 pdf 地址
     */
    private Integer clientType;
}
