/*
 * Selects the tasks of one release, narrowed by object type and product type; Lombok adds a
 * no-argument and an all-argument constructor.
 */
package com.we.base.release.param;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 某发布的任务
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ReleaseTaskByReleaseId implements Serializable {
    private long releaseId;
    private int objectType;
    private int productType;
}
