/*
 * Attachment filter. Primitives default to 0, so the one-argument constructor leaves fromType at 0
 * and filters by fromId alone.
 */
package com.we.base.enclosure.param;

import java.io.Serializable;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 附件查询条件：0 不过滤
 */
@Data
@NoArgsConstructor
public class EnclosureParam implements Serializable {
    private long fromId;
    private int fromType;

    public EnclosureParam(long fromId) {
        this.fromId = fromId;
    }

    public EnclosureParam(long fromId, int fromType) {
        this.fromId = fromId;
        this.fromType = fromType;
    }
}
