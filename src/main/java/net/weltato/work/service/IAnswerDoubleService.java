/*
 * Declares two lookups: release ids for a work across classes, and per-student score summaries for
 * release ids.
 */
package net.weltato.work.service;

import com.we.base.release.dto.StudentScoreInfoDto;

import java.util.List;

/**
 * 查询所有学生答案整合
 */
public interface IAnswerDoubleService {

    public List<StudentScoreInfoDto> getStudentAnswerSumByReleaseIds(List<Long> releaseIds);

    /**
     * Returns List<Long>, the same type getStudentAnswerSumByReleaseIds takes.
     */
    List<Long> getReleaseId(long workId, long[] classIds);
}
