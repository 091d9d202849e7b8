/*
 * Serializable Lombok bean with the release id and its new times; the primitive id reads as 0 when
 * unset.
 */
package com.we.base.release.param;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * 修改发布：空字段不修改
 */
@Data
public class ReleaseUpdate implements Serializable {
    private long id;
    private Date releaseTime;
    private Date endTime;
    /** 补发任务的学生 */
    private List<Long> studentList;
}
