/*
 * Declares one class-level release count query that returns report DTOs of class use numbers.
 */
package com.we.base.release.service;

import com.we.base.release.param.ReleaseCountParam;

import java.util.List;

import net.weltato.report.dto.ClassUseNumDto;

public interface IReleaseBaseExtService {

    /**
     * 班级发布统计
     */
    List<ClassUseNumDto> releaseCount(ReleaseCountParam releaseCountParam);
}
