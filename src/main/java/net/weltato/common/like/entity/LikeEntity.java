/*
 * Maps a like row in bd_like with the liked object, its type, the user and a count. The id and
 * common columns come from BaseEntity.
 */
package net.weltato.common.like.entity;

import com.we.core.db.entity.BaseEntity;
import lombok.Data;
import lombok.EqualsAndHashCode;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 点赞
 */
@Entity
@Data
@EqualsAndHashCode(callSuper = true)
@Table(name = "bd_like")
public class LikeEntity extends BaseEntity {

    @Column
    private long objectId;

    @Column
    private int objectType;

    @Column
    private long userId;

    /**
     * 点赞次数
     */
    @Column
    private int number;
}
