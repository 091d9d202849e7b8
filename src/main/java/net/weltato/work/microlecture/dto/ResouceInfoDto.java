package net.weltato.work.microlecture.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * 资源拓展信息表
 */
@Data
public class ResouceInfoDto implements Serializable {
    /**
     *id
     */
    private long id;

    /**
     *资源类型
     */
    private int resourceType;

    /**
     *资源ID
     */
    private long resourceId;

    /**
     *资源名称
     */
    private String resourceName;

    /**
     *资源时长
     */
    private int resourceTime;

    /**
     *资源封面图片地址
     */
    private String resourceImg;

    /**
     *删除标记,true-已删除,false-可用
     */
    private boolean deleteMark;
    /**
     *应用ID
     */
    private long appId;

    /**
     *冗余字段，区分内部资源还是外部资源
     * 1-内部资源
     * 2-外部资源
     * 3-链接资源
     */
    private Integer microLectureMark;

    /**
     *冗余字段，外部类型
     */
    private  Integer innerType;

    /**
     *上传者id
     */
    private long createrId;

    /**
     *文件扩展名
     */
    private String fileExt;
}
