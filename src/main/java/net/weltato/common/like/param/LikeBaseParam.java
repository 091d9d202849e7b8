/*
 * Holds optional like filters; each of the three fields is boxed so a caller can leave it null.
 */
package net.weltato.common.like.param;

import lombok.Data;

import java.io.Serializable;

/**
 * 点赞查询条件，空值不参与
 */
@Data
public class LikeBaseParam implements Serializable {

    private Long objectId;

    private Integer objectType;

    private Long userId;
}
