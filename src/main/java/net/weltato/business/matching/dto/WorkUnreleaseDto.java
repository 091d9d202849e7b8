/*
 * Describes a work that has not been released, with its name, classification, creator and sharing
 * state. Lombok's generated equals compares the shareRange array by its contents.
 */
package net.weltato.business.matching.dto;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 未发布的作业
 */
@Data
public class WorkUnreleaseDto implements Serializable {
    /** 作业id */
    private long id;
    private String name;
    private int moduleType;
    private int type;
    private long termId;
    private long subjectId;
    private long createrId;
    private Date createTime;
    /** 是否已共享 */
    private boolean shareMark;
    /** 共享id */
    private long shareId;
    /** 共享范围 */
    private Integer[] shareRange;
}
