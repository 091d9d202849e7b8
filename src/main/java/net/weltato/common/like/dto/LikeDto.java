/*
 * Carries one like record: the object and its type, the user, a count and the creation time.
 */
package net.weltato.common.like.dto;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * 点赞
 */
@Data
public class LikeDto implements Serializable {

    private long id;

    private long objectId;

    private int objectType;

    private long userId;

    private int number;

    private Date createTime;
}
