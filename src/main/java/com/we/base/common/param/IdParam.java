/*
 * Request parameter that carries one id on top of the current-user fields.
 */
package com.we.base.common.param;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class IdParam extends BaseParam {
    private long id;
}
