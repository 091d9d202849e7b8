package net.weltato.wrong.entity;

import com.we.core.db.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 自建错题的图片
 */
@Entity
@Table(name = "bw_self_wrong")
@Data
@EqualsAndHashCode(callSuper = true)
public class SelfWrongEntity extends BaseEntity {
    /** 错题id */
    @Column
    private long wrongId;
    /** 图片路径 */
    @Column
    private String filePath;
    /** 是否已掌握 */
    @Column
    private boolean delTag;
    /** 创建人 */
    @Column
    private long createrId;
}
