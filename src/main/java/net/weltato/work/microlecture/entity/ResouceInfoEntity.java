package net.weltato.work.microlecture.entity;

import com.we.core.db.entity.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 资源基本信息表
 */
@Entity
@Table(name = "mw_resouce_info")
@Data
@EqualsAndHashCode(callSuper = true)
public class ResouceInfoEntity extends BaseEntity {
    //类型:微课1，文库2，精讲3
    @Column
    private int resourceType;
    /** 资源ID */
    @Column
    private long resourceId;
    /** 资源名称 */
    @Column
    private String resourceName;
    /** 时长 为避免浮点,统一为秒 */
    @Column
    private int resourceTime;
    /** 封面地址  */
    @Column
    private String resourceImg;
    //是否为文库内部文档:null非内部文档，微课1,0，资源2
    @Column
    private Integer innerType;
    /** 文件后缀  */
    @Column
    private String fileExt;
    /** 创建人id */
    @Column
    private long createrId;
}
