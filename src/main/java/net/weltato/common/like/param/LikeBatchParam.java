/*
 * Asks for likes on many objects of one type at once, by a list of object ids.
 */
package net.weltato.common.like.param;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * 批量查询一类对象的点赞
 */
@Data
public class LikeBatchParam implements Serializable {

    private Integer objectType;

    private List<Long> objectIdList;
}
