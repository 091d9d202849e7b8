/*
 * Only id is primitive and reads as 0 when unset; every other field is a boxed value or a date
 * that can be null.
 */
package com.we.biz.release.form;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 按id修改发布任务：为空的字段不修改
 */
@Data
public class ReleaseTaskUpdateByIdForm implements Serializable {
    private long id;
    private Integer state;
    private Integer stateType;
    private Integer useTime;
    private Date subTime;
    /** 确认人 */
    private Long extend5;
}
