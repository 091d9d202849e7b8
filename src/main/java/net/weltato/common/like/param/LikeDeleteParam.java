/*
 * Names the like to cancel by object, type and user, all primitive so unset means 0.
 */
package net.weltato.common.like.param;

import lombok.Data;

import java.io.Serializable;

/**
 * 取消点赞
 */
@Data
public class LikeDeleteParam implements Serializable {

    private long objectId;

    private int objectType;

    private long userId;
}
