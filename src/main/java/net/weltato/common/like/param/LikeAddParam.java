/*
 * Carries the object, type and user for a new like; as primitives, unset fields arrive as 0.
 */
package net.weltato.common.like.param;

import lombok.Data;

import java.io.Serializable;

/**
 * 新增点赞
 */
@Data
public class LikeAddParam implements Serializable {

    private long objectId;

    private int objectType;

    private long userId;
}
